package app.federation

import java.security.MessageDigest

/**
 * Proof of work a peer server asks for before it stores into a rendezvous inbox: a nonce whose
 * SHA-256 over "id:payload:nonce" starts with the asked number of zero bits.
 */
object Pow {
    fun solve(bits: Int, id: String, payload: String): String {
        var nonce = 0L
        // Nonces count up from 0; bits of 0 or less returns "0".
        while (zeroBits(MessageDigest.getInstance("SHA-256").digest("$id:$payload:$nonce".toByteArray())) < bits) nonce++
        return nonce.toString()
    }

    private fun zeroBits(hash: ByteArray): Int {
        var n = 0
        for (b in hash) {
            val v = b.toInt() and 0xff
            // Byte 0x10: 27 leading zeros in an Int, minus 24 for the upper bytes, gives 3.
            if (v != 0) return n + Integer.numberOfLeadingZeros(v) - 24
            n += 8
        }
        return n
    }
}

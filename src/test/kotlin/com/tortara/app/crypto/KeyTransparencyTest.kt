/*
 * Runs a HomeServer with three registered accounts, then checks key transparency against the
 * server's log. When verifyAndFlagKeyTransparency gets the peer's published keys, the peer stays
 * unflagged and the tree head's public key is pinned in storage. When it gets another account's
 * secp key, the peer is flagged as changed. KeyTransparencyVerifier.verify must return OK on the
 * server's untouched answer. It must return MISMATCH when a proof hash changes, when the proof
 * sides flip, when the tree head's timestamp changes or when another pin is given.
 */
package com.tortara.app.crypto

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.repository.verifyAndFlagKeyTransparency
import com.tortara.app.testhost.StandInAccount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.homeserver.HomeServer

@RunWith(RobolectricTestRunner::class)
class KeyTransparencyTest {
    @Test
    fun thePeersLoggedKeyPassesAndAnotherKeyOrABrokenProofIsFlagged() = runBlocking {
        // use stops the server when the block ends, even if an assertion fails.
        HomeServer().start().use { server ->
            // Three accounts, so the log has a real tree to prove inclusion in.
            val accounts = (1..3).map { StandInAccount("kt$it", server) }
            // The API client goes through the first account's Retrofit, and that account asks
            // about the second one.
            val api = accounts[0].retrofit!!.create(UserApi::class.java)
            val storage = SecureKeyStorage(ApplicationProvider.getApplicationContext())
            val peer = accounts[1].id
            val keys = api.getUserKeys(peer).body()!!

            // The published keys are the logged ones: nothing flagged, the log key is pinned.
            verifyAndFlagKeyTransparency(api, storage, peer, keys.publicKey, keys.x25519PublicKey)
            assertFalse(storage.isPeerKeyChanged(peer))
            // The current log answer holds the entry, its inclusion proof and the signed tree head
            // that the checks below reuse.
            val answer = api.getKtCurrentKey(peer).body()!!
            assertEquals(answer.sth.publicKey, storage.getKtPinnedPublicKey())

            // Keys other than the logged ones are flagged as a key change.
            verifyAndFlagKeyTransparency(api, storage, peer, StandInAccount.hex(accounts[2].secp.publicKey), keys.x25519PublicKey)
            assertTrue(storage.isPeerKeyChanged(peer))

            // The verifier itself: a changed proof node, side or tree head is refused.
            val entry = KeyTransparencyVerifier.Entry(answer.entry.userId, answer.entry.publicKey, answer.entry.x25519PublicKey, answer.entry.index, answer.entry.treeSize)
            val proof = answer.proof.map { KeyTransparencyVerifier.ProofNode(it.hash, it.isRight) }
            val sth = KeyTransparencyVerifier.Sth(answer.sth.treeSize, answer.sth.rootHash, answer.sth.timestamp, answer.sth.signature, answer.sth.publicKey)
            // The defaults are the untouched values, so each call below changes exactly one input.
            fun verify(p: List<KeyTransparencyVerifier.ProofNode> = proof, s: KeyTransparencyVerifier.Sth = sth, pin: String? = sth.publicKey) =
                KeyTransparencyVerifier.verify(entry, p, s, keys.publicKey, keys.x25519PublicKey, pin)
            assertEquals(KeyTransparencyVerifier.Result.OK, verify())
            // Changes only the first character of the first proof hash: "a3…" becomes "03…", and
            // "0f…" becomes "1f…".
            val flipped = proof[0].hash.replaceRange(0, 1, if (proof[0].hash[0] == '0') "1" else "0")
            assertEquals(KeyTransparencyVerifier.Result.MISMATCH, verify(p = listOf(KeyTransparencyVerifier.ProofNode(flipped, proof[0].isRight)) + proof.drop(1)))
            // Every node's side is inverted while all hashes stay the same.
            assertEquals(KeyTransparencyVerifier.Result.MISMATCH, verify(p = proof.map { KeyTransparencyVerifier.ProofNode(it.hash, !it.isRight) }))
            // Only the timestamp moves, by one, and the result shows the verifier checks the
            // timestamp too.
            assertEquals(KeyTransparencyVerifier.Result.MISMATCH, verify(s = KeyTransparencyVerifier.Sth(sth.treeSize, sth.rootHash, sth.timestamp + 1, sth.signature, sth.publicKey)))
            assertEquals(KeyTransparencyVerifier.Result.MISMATCH, verify(pin = "00".repeat(32)))
        }
    }
}

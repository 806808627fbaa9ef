package com.tortara.app.crypto

import com.tortara.app.testhost.StandInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android Context that each account's storage and RatchetStorageImpl are
 * built on.
 */
@RunWith(RobolectricTestRunner::class)
class MessageEncryptionTest {
    /** An account with its encryption, as the graph builds it (ServiceFactory 20 / 21). */
    private class Account(name: String) {
        val user = StandInAccount(name)
        val id = user.id
        val encryption = MessageEncryption(user.storage, RatchetStorageImpl(user.context))
        val x25519: ByteArray = user.x25519.publicKey
        val secp: ByteArray = user.secp.publicKey
        val kyber: ByteArray = user.kyber.publicKey.encoded

        /** The sealed-sender path MessageRepositoryImpl and GroupRepositoryImpl post to rendezvous. */
        fun sealTo(peer: Account, text: String, useRatchet: Boolean = true): MessageEncryption.SealedSenderPackage =
            encryption.createSealedSender(
                encryption.encryptMessageAsPayload(text, peer.id, peer.secp, peer.x25519, "message", 0, peer.kyber, useRatchet),
                id, peer.x25519)

        /**
         * Opening takes two steps: the envelope is unwrapped with the recipient's X25519 key, then
         * the payload inside is decrypted.
         */
        fun open(pkg: MessageEncryption.SealedSenderPackage) =
            encryption.decryptMessageFromSealedSender(encryption.openSealedSenderFull(pkg))
    }

    @Test
    fun sealedRatchetMessagesRoundTripBothWaysAndOutOfOrder() {
        val alice = Account("alice")
        val bob = Account("bob")
        // Both messages are sealed before Bob reads either, which is what lets them be delivered
        // in reverse order.
        val first = alice.sealTo(bob, "hello bob")
        val second = alice.sealTo(bob, "second")
        // The later message arrives first; the earlier one still opens afterwards.
        assertEquals("second", bob.open(second).content)
        val opened = bob.open(first)
        assertEquals("hello bob", opened.content)
        assertEquals("alice", opened.senderId)
        // Bob answers in the session Alice started (a ratchet step on each side), twice over.
        assertEquals("hi alice", alice.open(bob.sealTo(alice, "hi alice")).content)
        assertEquals("again", bob.open(alice.sealTo(bob, "again")).content)
        // A message is read once: a replay of the same ciphertext no longer opens.
        assertThrows(Exception::class.java) { bob.open(second) }
        // Signalling goes one-shot, checked with the sender's secp256k1 key.
        val signal = alice.encryption.encryptMessage("sdp", bob.id, bob.secp, bob.x25519, "signaling")
        assertEquals("sdp", bob.encryption.decryptMessageRaw(signal.encryptedData, signal.iv, signal.signature, signal.ephemeralPublicKey, alice.secp).content)
    }

    @Test
    fun aWrongKeyOrAnotherSignerIsRefused() {
        val alice = Account("alice2")
        val bob = Account("bob2")
        val carol = Account("carol2")
        // This uses the one-shot path, so Bob's final open of this package does not depend on
        // ratchet state.
        val toBob = alice.sealTo(bob, "for bob only", useRatchet = false)
        // Carol's X25519 key does not open what was sealed to Bob.
        assertThrows(Exception::class.java) { carol.open(toBob) }
        // Sealed to Carol, but the payload inside is addressed to Bob: refused.
        val payload = alice.encryption.encryptMessageAsPayload("x", bob.id, bob.secp, bob.x25519, "message")
        val misdirected = alice.encryption.createSealedSender(payload, alice.id, carol.x25519)
        assertThrows(SecurityException::class.java) { carol.open(misdirected) }
        // A signal checked against someone else's signing key is refused.
        val signal = alice.encryption.encryptMessage("sdp", bob.id, bob.secp, bob.x25519, "signaling")
        assertThrows(SecurityException::class.java) {
            bob.encryption.decryptMessageRaw(signal.encryptedData, signal.iv, signal.signature, signal.ephemeralPublicKey, carol.secp)
        }
        // Bob still opens the package after the refused attempts, so a failed open by another
        // account leaves it usable.
        assertEquals("for bob only", bob.open(toBob).content)
    }
}

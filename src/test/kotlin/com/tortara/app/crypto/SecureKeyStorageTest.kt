/*
 * Checks that SecureKeyStorage keeps a freshly generated hybrid identity and that a Dilithium3
 * signature over a key binding rejects a changed message. Before each test DeviceKeyStore is
 * installed, and identity() builds two hybrid pairs: X25519 with Kyber1024 for key exchange, and
 * secp256k1 with Dilithium3 for signing. The storage test writes through one instance and reads
 * through a second one built from the same application context, so what it reads cannot come from
 * the first object's own fields.
 */
package com.tortara.app.crypto

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.testhost.DeviceKeyStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureKeyStorageTest {
    /**
     * DeviceKeyStore.install() runs before every test, ahead of building any storage instance.
     */
    @Before
    fun keystore() = DeviceKeyStore.install()

    /** The identity AuthRepositoryImpl.register makes, as it stores it. */
    private fun identity(): Pair<HybridKeyExchange.HybridKeyPair, HybridSignature.HybridKeyPair> {
        // The four generated pairs are split by role, exchange and signing, and the Kyber and
        // Dilithium keys go in through their encoded byte forms.
        val secp = Secp256k1.generateKeyPair()
        val x25519 = X25519.generateKeyPair()
        val kyber = Kyber1024.generateKeyPair()
        val dilithium = Dilithium3.generateKeyPair()
        return HybridKeyExchange.HybridKeyPair(
            HybridKeyExchange.HybridPublicKey(x25519.publicKey, kyber.publicKey.encoded),
            HybridKeyExchange.HybridPrivateKey(x25519.privateKey, kyber.privateKey.encoded)
        ) to HybridSignature.HybridKeyPair(
            HybridSignature.HybridPublicKey(secp.publicKey, dilithium.publicKey.encoded),
            HybridSignature.HybridPrivateKey(secp.privateKey, dilithium.privateKey.encoded)
        )
    }

    @Test
    fun storesTheGeneratedIdentityKeysAndReadsThemBack() {
        val (exchange, signing) = identity()
        // The factory's provider lambda supplies the application context and get() builds a new
        // storage, which must report hybrid crypto off before any pair is saved.
        val storage = SecureKeyStorage_Factory { ApplicationProvider.getApplicationContext() }.get()
        assertFalse(storage.isHybridCryptoEnabled())
        // Both pairs are saved before the reread, and after that the new instance must report
        // hybrid crypto on.
        storage.saveHybridExchangeKeyPair(exchange)
        storage.saveHybridSignatureKeyPair(signing)

        // A second instance over the same encrypted file (as after a restart) reads the same keys.
        val reread = SecureKeyStorage_Factory.newInstance(ApplicationProvider.getApplicationContext())
        assertTrue(reread.isHybridCryptoEnabled())
        assertArrayEquals(exchange.privateKey.kyber, reread.getHybridExchangeKeyPair()!!.privateKey.kyber)
        assertArrayEquals(exchange.publicKey.x25519, reread.getX25519PublicKey())
        // Derives the public key from the stored private key and compares it with the generated
        // one, so a wrong or damaged private key fails here even when the stored public key
        // matches.
        assertArrayEquals(X25519.getPublicKey(reread.getX25519PrivateKey()!!), exchange.publicKey.x25519)
        val sig = reread.getHybridSignatureKeyPair()!!
        assertArrayEquals(signing.privateKey.dilithium, sig.privateKey.dilithium)
        // Checks the same for secp256k1: the stored private key must yield the generated public
        // key.
        assertArrayEquals(Secp256k1.getPublicKey(sig.privateKey.secp256k1), signing.publicKey.secp256k1)
        // The account fingerprint is what peers compute from the published secp256k1 key.
        assertEquals(HashUtils.generateFingerprint(sig.publicKey.secp256k1), HybridSignature.generateFingerprint(signing.publicKey))
    }

    @Test
    fun keyBindingSignedWithTheHybridSigningKeyVerifiesAndAChangedMessageIsRefused() {
        // Only the Dilithium3 half of the signing pair is used, and the message is a fixed text
        // with newline-separated fields.
        val (_, signing) = identity()
        // The key binding AuthRepositoryImpl signs and UserRepositoryImpl checks.
        val message = "typex-keybind-v1\nsecp\nx25519\nkyber".toByteArray()
        val signature = Dilithium3.sign(message, signing.privateKey.dilithium)
        assertTrue(Dilithium3.verify(message, signature, signing.publicKey.dilithium))
        // Differs only in its last field, and verify must still return false for the original
        // signature.
        val changed = "typex-keybind-v1\nsecp\nx25519\nkyber2".toByteArray()
        assertFalse(Dilithium3.verify(changed, signature, signing.publicKey.dilithium))
    }
}

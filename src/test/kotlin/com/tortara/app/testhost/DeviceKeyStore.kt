// Stand-in for the device keystore ("AndroidKeyStore"), which the JVM under Robolectric does not have.
// MasterKey and EncryptedSharedPreferences (Tink) ask it for an AES-GCM key made from a
// KeyGenParameterSpec and then load that key by alias; here the keys are plain AES keys kept in this
// process's memory. Installed by the tests and the start harness (host side), never by app code.
package com.tortara.app.testhost

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object DeviceKeyStore {
    /**
     * The name the app and Tink ask for, so their KeyStore and KeyGenerator lookups reach this
     * provider.
     */
    private const val NAME = "AndroidKeyStore"
    /**
     * Shared by the generator and the store, so a generated key can be loaded by its alias at
     * once. Keys last only as long as the process.
     */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Registers the provider once per process. */
    fun install() {
        // Checked by name, so repeated installs (every account, every application start) add
        // nothing.
        if (Security.getProvider(NAME) == null) Security.addProvider(StandInProvider())
    }

    private class StandInProvider : Provider(NAME, "1.0", "in-memory stand-in for the device keystore") {
        init {
            // newInstance is overridden, so the JCA gets instances from here and not by reflection
            // on the class name.
            putService(object : Service(this, "KeyStore", NAME, Store::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = Generator()
            })
        }
    }

    /** Makes the AES key the spec asks for and keeps it under the spec's alias, as the device does. */
    private class Generator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Any other parameter type is refused, because the alias comes only from the spec.
            spec = params as? KeyGenParameterSpec ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            // Keeps the default SecureRandom when none is given.
            if (random != null) this.random = random
        }

        /**
         * Inits without a spec are refused, because they carry no alias.
         */
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")

        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("not initialised")
            // A spec that sets no size reports a non-positive keySize, which falls back to 256
            // bits. A 256-bit key is 32 random bytes and a 128-bit key is 16.
            val size = if (s.keySize > 0) s.keySize else 256
            val key = SecretKeySpec(ByteArray(size / 8).also { random.nextBytes(it) }, "AES")
            // Generating again under the same alias replaces the earlier key.
            keys[s.keystoreAlias] = key
            return key
        }
    }

    /** Secret-key entries only; loading and storing are no-ops (the keys live in memory). */
    private class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Only secret keys can be stored; any other Key type fails the cast.
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the aliases first, so the enumeration does not change under its caller.
         */
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * Must not throw: KeyStore requires load, even with a null stream, before any other call.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }
}

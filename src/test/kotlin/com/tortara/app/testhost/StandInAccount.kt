package com.tortara.app.testhost

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.tortara.app.SingletonCImpl
import com.google.gson.JsonParser
import com.tortara.app.crypto.Dilithium3
import com.tortara.app.crypto.HybridKeyExchange
import com.tortara.app.crypto.HybridSignature
import com.tortara.app.crypto.Kyber1024
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.Secp256k1
import com.tortara.app.crypto.X25519
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.homeserver.HomeServer

/**
 * One account on this test device: its own preference files and database (a context that
 * prefixes their names, and a files dir of its own), the identity keys AuthRepositoryImpl.register makes, stored as it stores
 * them and, with a [server], registered there; [retrofit] then sends its token.
 */
class StandInAccount(val name: String, server: HomeServer? = null) {
    val context: Context = object : ContextWrapper(ApplicationProvider.getApplicationContext<Context>()) {
        // Each preference file and database name gets the account name as a prefix, e.g.
        // "typex_settings" becomes "<name>_typex_settings".
        override fun getSharedPreferences(file: String, mode: Int): SharedPreferences = super.getSharedPreferences("${name}_$file", mode)
        override fun getDatabasePath(file: String): File = super.getDatabasePath("${name}_$file")
        // A subdirectory named after the account, created on every call if missing.
        override fun getFilesDir(): File = File(super.getFilesDir(), name).apply { mkdirs() }
        // Returns itself, so code that asks for the application context keeps the prefixes.
        override fun getApplicationContext(): Context = this
    }
    val storage = DeviceKeyStore.install().let { SecureKeyStorage(context) }
    val secp = Secp256k1.generateKeyPair()
    val x25519 = X25519.generateKeyPair()
    val kyber = Kyber1024.generateKeyPair()
    /**
     * Stays the name without a server. After registration it becomes the server's user id.
     */
    var id: String = name
    private var token: String? = null
    /**
     * The bearer header is added only once a token is set, so the register call goes without one.
     */
    private val http = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().apply { token?.let { header("Authorization", "Bearer $it") } }.build())
    }.build()
    val retrofit: Retrofit? = server?.let {
        // Retrofit requires the base URL to end with "/".
        Retrofit.Builder().baseUrl("${it.baseUrl}/").client(http).addConverterFactory(GsonConverterFactory.create()).build()
    }

    init {
        val dilithium = Dilithium3.generateKeyPair()
        // Stored before any registration, so an account without a server still has identity keys.
        storage.saveIdentityKeys(secp, x25519, kyber, dilithium)
        if (server != null) {
            val body = JsonObject().apply {
                addProperty("nicknameHash", "hash-$name"); addProperty("nickname", name)
                addProperty("salt", "v2.00"); addProperty("passwordHash", "00"); addProperty("cryptoVersion", "v3")
                // The server takes the secp256k1, Kyber and Dilithium keys as hex and the X25519
                // key as Base64 without line breaks.
                addProperty("publicKey", hex(secp.publicKey))
                addProperty("x25519PublicKey", Base64.encodeToString(x25519.publicKey, Base64.NO_WRAP))
                addProperty("kyberPublicKey", hex(kyber.publicKey.encoded))
                addProperty("dilithiumPublicKey", hex(dilithium.publicKey.encoded))
            }
            val reply = http.newCall(Request.Builder().url("${server.baseUrl}/api/auth/register")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute()
            // Throws if the reply has no body, token or user id.
            val json = JsonParser.parseString(reply.body!!.string()).asJsonObject
            token = json.get("token").asString.also { storage.saveAuthToken(it) }
            id = json.getAsJsonObject("user").get("id").asString
        }
        storage.saveUserId(id)
    }

    /** The application's own graph over this account's files, at the app's home server stand-in. */
    fun graph(): SingletonCImpl = accountGraph(this)

    companion object {
        // Two lowercase hex digits per byte, e.g. 0x0a gives "0a" and -1 gives "ff".
        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    }
}

/** Stores identity keys as AuthRepositoryImpl.register stores them. */
fun SecureKeyStorage.saveIdentityKeys(secp: Secp256k1.KeyPair, x25519: X25519.KeyPair, kyber: Kyber1024.KeyPair, dilithium: Dilithium3.KeyPair) {
    // The exchange pair joins X25519 with Kyber, and the signature pair below joins secp256k1 with
    // Dilithium.
    saveHybridExchangeKeyPair(HybridKeyExchange.HybridKeyPair(
        HybridKeyExchange.HybridPublicKey(x25519.publicKey, kyber.publicKey.encoded),
        HybridKeyExchange.HybridPrivateKey(x25519.privateKey, kyber.privateKey.encoded)))
    saveHybridSignatureKeyPair(HybridSignature.HybridKeyPair(
        HybridSignature.HybridPublicKey(secp.publicKey, dilithium.publicKey.encoded),
        HybridSignature.HybridPrivateKey(secp.privateKey, dilithium.privateKey.encoded)))
}

/** New identity keys, stored as the app stores them (a device that makes new keys); the new secp256k1 public key in hex, as the server publishes it. */
fun SecureKeyStorage.saveNewIdentityKeys(): String {
    val secp = Secp256k1.generateKeyPair()
    saveIdentityKeys(secp, X25519.generateKeyPair(), Kyber1024.generateKeyPair(), Dilithium3.generateKeyPair())
    return StandInAccount.hex(secp.publicKey)
}

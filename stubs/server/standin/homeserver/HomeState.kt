// STAND-IN for the app's home server (the real one can't be had): its in-memory state and the
// logic behind each endpoint and WebSocket frame. Every reply is computed from the request and
// this state; field names follow the app's DTOs, its Retrofit interfaces and its WebSocketClient.
package standin.homeserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import standin.homeserver.Wire.fail
import standin.homeserver.Wire.json
import standin.homeserver.Wire.need
import standin.homeserver.Wire.obj
import standin.homeserver.Wire.ok
import standin.homeserver.Wire.str

internal class Reply(val code: Int, val body: JsonElement, val headers: Map<String, String> = emptyMap())
internal class Fail(val code: Int, message: String) : Exception(message)

internal object Wire {
    fun fail(code: Int, message: String): Nothing = throw Fail(code, message)
    fun ok(vararg kv: Pair<String, Any?>) = Reply(200, obj("success" to true, *kv))

    fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply { kv.forEach { (k, v) -> add(k, json(v)) } }

    fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Instant -> JsonPrimitive(v.toString())
        is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> add(k.toString(), json(x)) } }
        is Iterable<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
        else -> JsonPrimitive(v.toString())
    }

    fun JsonObject.str(k: String): String? =
        get(k)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    fun JsonObject.need(k: String): String = str(k)?.takeIf { it.isNotBlank() } ?: fail(400, "missing $k")
}

internal class Account(
    val id: String, val nicknameHash: String, var username: String,
    val salt: String, val passwordCheck: ByteArray, val createdAt: Instant,
) {
    var publicKey = ""; var x25519PublicKey = ""; var kyberPublicKey = ""; var dilithiumPublicKey = ""
    var keyBindingSig = ""; var cryptoVersion = "v2"; var encryptedKeyBackup: String? = null
    var firstName: String? = null; var lastName: String? = null; var bio: String? = null; var avatar: String? = null
    var quantAddress: String? = null; var lastSeen: Instant? = null; var fcmToken: String? = null
    val contacts = LinkedHashSet<String>()
    val blocked = LinkedHashSet<String>()
}

internal class ContactReq(val id: String, val fromId: String, val toId: String, val createdAt: Instant)

/** A message: 1:1 (chatId "a:b" of the sorted user ids) or to a group chat; fields as the app sent them. */
internal class Msg(
    val id: String, val chatId: String, val senderId: String, val receiverId: String,
    val recipients: Set<String>, val fields: JsonObject, val createdAt: Instant,
) {
    val undelivered = recipients.toMutableSet()
    var isRead = false
    var isPinned = false
}

internal class Chat(val id: String, val type: String, var name: String?, val ownerId: String?, val createdAt: Instant) {
    val members = LinkedHashSet<String>()
}

internal class RdvItem(val seq: Long, val payload: String, val kind: String)

internal class HomeState(private val server: HomeServer) {
    private val random = SecureRandom()
    internal val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Pair<String, Long>>() // token -> (user id, expiry epoch s)
    private val tokenKey = ByteArray(32).also(random::nextBytes)
    private val requests = LinkedHashMap<String, ContactReq>()
    private val messages = LinkedHashMap<String, Msg>()
    private val chats = LinkedHashMap<String, Chat>()
    private val files = HashMap<String, Pair<Msg, JsonObject>>()
    private val blobs = HashMap<String, String>()
    private val rdv = HashMap<String, MutableList<RdvItem>>()
    private val wake = HashMap<String, String>()
    private val reports = ArrayList<JsonObject>()
    internal val conns = LinkedHashSet<Conn>()
    private val kt = KtLog()

    private fun now() = Instant.now()
    private fun newId() = UUID.randomUUID().toString()
    private fun pairId(a: String, b: String) = listOf(a, b).sorted().joinToString(":")
    private fun account(id: String?) = accounts[id ?: ""] ?: fail(404, "user not found")

    // ---- tokens: JWT-shaped (HS256 over {sub, exp}), also kept here so logout/refresh can revoke them

    private fun b64u(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)

    private fun issueToken(userId: String): String {
        val exp = now().epochSecond + TOKEN_TTL_SECONDS
        val head = b64u("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." +
            b64u(obj("sub" to userId, "exp" to exp, "jti" to newId()).toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(tokenKey, "HmacSHA256")) }
        val token = head + "." + b64u(mac.doFinal(head.toByteArray()))
        sessions[token] = userId to exp
        return token
    }

    fun accountFor(token: String?, allowExpired: Boolean = false): Account {
        val (userId, exp) = sessions[token ?: ""] ?: fail(401, "invalid token")
        if (!allowExpired && exp < now().epochSecond) fail(401, "token expired")
        return accounts[userId] ?: fail(401, "invalid token")
    }

    // ---- JSON views

    private fun userJson(a: Account, self: Boolean = false) = obj(
        "id" to a.id, "username" to a.username, "nickname" to a.username, "email" to null,
        "firstName" to a.firstName, "lastName" to a.lastName, "bio" to a.bio, "avatar" to a.avatar,
        "publicKey" to a.publicKey, "x25519PublicKey" to a.x25519PublicKey,
        "kyberPublicKey" to a.kyberPublicKey, "dilithiumPublicKey" to a.dilithiumPublicKey,
        "keyBindingSig" to a.keyBindingSig, "cryptoVersion" to a.cryptoVersion, "quantAddress" to a.quantAddress,
        "isOnline" to isOnline(a.id), "lastSeen" to a.lastSeen, "createdAt" to a.createdAt,
        "encryptedKeyBackup" to if (self) a.encryptedKeyBackup else null,
    )

    private fun msgJson(m: Msg) = obj(
        "id" to m.id, "chatId" to m.chatId, "senderId" to m.senderId, "receiverId" to m.receiverId,
        "type" to "text", "isRead" to m.isRead, "isDelivered" to m.undelivered.isEmpty(),
        "isPinned" to m.isPinned, "createdAt" to m.createdAt,
    ).apply { m.fields.entrySet().forEach { (k, v) -> add(k, v) } }

    private fun chatJson(c: Chat, me: Account): JsonObject {
        val other = if (c.type == "PRIVATE") accounts[c.members.firstOrNull { it != me.id }] else null
        val (p1, p2) = if (c.type == "PRIVATE") c.id.split(":").let { it[0] to it.getOrNull(1) } else null to null
        return obj(
            "id" to c.id, "type" to c.type, "name" to c.name, "ownerId" to c.ownerId,
            "participant1" to p1, "participant2" to p2, "memberIds" to c.members.toList(),
            "otherUser" to other?.let { userJson(it) },
            "lastMessageAt" to messages.values.lastOrNull { it.chatId == c.id }?.createdAt,
            "createdAt" to c.createdAt,
        )
    }

    // ---- server info and directory

    fun info() = ok("domain" to server.domain, "name" to "home server stand-in")

    fun directory() = Reply(200, obj("version" to 1, "servers" to listOf(obj(
        "domain" to server.domain, "api" to server.baseUrl, "ws" to server.wsUrl, "onion" to "",
        "mirrors" to emptyList<String>(), "stun" to server.stun, "turn" to server.turn,
        "turn_username" to (server.turnUsername ?: ""), "turn_credential" to (server.turnCredential ?: ""),
    ))))

    // ---- auth: the client sends sha256(name) as nicknameHash and PBKDF2(password, salt) as passwordHash;
    // the salt is the client's own ("v2.<hex>") and is handed back by /salt so it can recompute the hash.

    private fun passwordCheck(salt: String, passwordHash: String) =
        MessageDigest.getInstance("SHA-256").digest("$salt:$passwordHash".toByteArray())

    fun salt(b: JsonObject): Reply {
        val nh = b.need("nicknameHash")
        val a = accounts.values.firstOrNull { it.nicknameHash == nh } ?: fail(404, "user not found")
        return Reply(200, obj("salt" to a.salt))
    }

    fun register(b: JsonObject): Reply {
        val nh = b.need("nicknameHash")
        val name = b.need("nickname").trim()
        if (accounts.values.any { it.nicknameHash == nh }) fail(409, "account already exists")
        if (accounts.values.any { it.username.equals(name, ignoreCase = true) }) fail(409, "nickname taken")
        val salt = b.need("salt")
        val a = Account(newId(), nh, name, salt, passwordCheck(salt, b.need("passwordHash")), now())
        a.encryptedKeyBackup = b.str("encryptedKeyBackup")
        a.cryptoVersion = b.str("cryptoVersion") ?: "v2"
        setKeys(a, b.need("publicKey"), b.need("x25519PublicKey"), b.str("kyberPublicKey"), b.str("dilithiumPublicKey"), null)
        accounts[a.id] = a
        return Reply(201, obj("token" to issueToken(a.id), "user" to userJson(a, self = true)))
    }

    fun login(b: JsonObject): Reply {
        val nh = b.need("nicknameHash")
        val a = accounts.values.firstOrNull { it.nicknameHash == nh }
        if (a == null || !MessageDigest.isEqual(a.passwordCheck, passwordCheck(a.salt, b.need("passwordHash"))))
            fail(401, "invalid credentials")
        return Reply(200, obj("token" to issueToken(a.id), "user" to userJson(a, self = true)))
    }

    fun logout(token: String): Reply {
        sessions.remove(token)
        return Reply(200, obj("message" to "Logged out"))
    }

    fun refresh(token: String?): Reply {
        val a = accountFor(token, allowExpired = true)
        sessions.remove(token)
        return Reply(200, obj("token" to issueToken(a.id)))
    }

    // ---- users

    /** Sets the published keys; a blank PQ key or signature keeps the stored one. Logs key changes to KT. */
    private fun setKeys(a: Account, pub: String, x: String, kyber: String?, dil: String?, sig: String?) {
        val changed = a.publicKey != pub || a.x25519PublicKey != x
        a.publicKey = pub
        a.x25519PublicKey = x
        kyber?.takeIf { it.isNotBlank() }?.let { a.kyberPublicKey = it }
        dil?.takeIf { it.isNotBlank() }?.let { a.dilithiumPublicKey = it }
        sig?.takeIf { it.isNotBlank() }?.let { a.keyBindingSig = it }
        // The address is derived by the app's own MLS library (uniffi quantAddress) from the identity keys.
        // (Looked up by name: the bindings and their native library may be absent, then no address is set.)
        if (a.dilithiumPublicKey.isNotBlank()) runCatching {
            Class.forName("uniffi.typex_mls.Typex_mlsKt").getMethod("quantAddress", String::class.java, String::class.java)
                .invoke(null, a.publicKey, a.dilithiumPublicKey) as String
        }.getOrNull()?.let { a.quantAddress = it }
        if (changed) kt.append(a.id, pub, x)
    }

    fun me(me: Account) = Reply(200, userJson(me, self = true))

    /** An account's own key backup is served to itself only (the app restores its keys from it). */
    fun user(me: Account, id: String) = Reply(200, userJson(account(id), self = id == me.id))

    fun users(me: Account) = Reply(200, json(me.contacts.mapNotNull { accounts[it] }.map { userJson(it) }))

    fun search(me: Account, q: String?): Reply {
        val query = q?.trim().orEmpty()
        val found = if (query.isEmpty()) emptyList() else accounts.values.filter {
            it.id != me.id && me.id !in it.blocked && !it.username.startsWith("anon_") &&
                (it.username.contains(query, ignoreCase = true) || it.id == query || it.quantAddress == query)
        }
        return Reply(200, json(found.take(50).map { userJson(it) }))
    }

    fun byAddress(address: String): Reply {
        val a = accounts.values.firstOrNull { it.quantAddress == address.trim() } ?: fail(404, "user not found")
        return Reply(200, userJson(a))
    }

    fun keys(id: String): Reply {
        val a = account(id)
        return Reply(200, obj(
            "userId" to a.id, "publicKey" to a.publicKey, "x25519PublicKey" to a.x25519PublicKey,
            "kyberPublicKey" to a.kyberPublicKey, "dilithiumPublicKey" to a.dilithiumPublicKey,
            "keyBindingSig" to a.keyBindingSig, "cryptoVersion" to a.cryptoVersion,
        ))
    }

    fun republishKeys(me: Account, b: JsonObject): Reply {
        setKeys(me, b.need("publicKey"), b.need("x25519PublicKey"), b.str("kyberPublicKey"), b.str("dilithiumPublicKey"), b.str("keyBindingSig"))
        return ok()
    }

    fun updateProfile(me: Account, b: JsonObject): Reply {
        b.str("firstName")?.let { me.firstName = it }
        b.str("lastName")?.let { me.lastName = it }
        b.str("bio")?.let { me.bio = it }
        b.str("avatar")?.let { me.avatar = it }
        return Reply(200, userJson(me, self = true))
    }

    fun anonymize(me: Account): Reply {
        me.username = "anon_" + newId().replace("-", "").take(20)
        me.firstName = null; me.lastName = null; me.bio = null; me.avatar = null
        return Reply(200, userJson(me, self = true))
    }

    fun deleteAccount(me: Account): Reply {
        accounts.remove(me.id)
        sessions.values.removeIf { it.first == me.id }
        accounts.values.forEach { it.contacts.remove(me.id); it.blocked.remove(me.id) }
        requests.values.removeIf { it.fromId == me.id || it.toId == me.id }
        conns.filter { it.userId == me.id }.forEach { it.ws?.close(1000, "account deleted") }
        return ok()
    }

    /** Multipart upload: the first part's bytes become the avatar, kept as a data URL like the profile's. */
    fun uploadAvatar(me: Account, raw: ByteArray, contentType: String?): Reply {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: fail(400, "multipart body expected")
        val text = String(raw, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").map { it.removePrefix("\r\n") }
            .firstOrNull { it.contains("\r\n\r\n") } ?: fail(400, "no part")
        val head = part.substringBefore("\r\n\r\n")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        if (bytes.isEmpty()) fail(400, "empty part")
        val type = Regex("(?im)^content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream"
        me.avatar = "data:$type;base64," + Base64.getEncoder().encodeToString(bytes)
        return ok("avatar" to me.avatar, "user" to userJson(me, self = true))
    }

    fun onlineStatuses(b: JsonObject): Reply {
        val ids = b.getAsJsonArray("userIds") ?: fail(400, "missing userIds")
        return Reply(200, obj("statuses" to ids.associate { it.asString to isOnline(it.asString) }))
    }

    fun fcmToken(me: Account, b: JsonObject): Reply {
        me.fcmToken = b.need("token")
        return ok()
    }

    fun ktCurrent(id: String): Reply = Reply(200, kt.current(account(id).id) ?: fail(404, "no key entry"))

    // ---- contacts, blocks, reports

    fun contactRequest(me: Account, b: JsonObject): Reply {
        val to = account(b.need("userId"))
        if (to.id == me.id) fail(400, "cannot add yourself")
        if (me.id in to.blocked) fail(403, "blocked")
        if (to.id in me.contacts) fail(409, "already a contact")
        if (requests.values.any { it.fromId == me.id && it.toId == to.id }) fail(409, "request already sent")
        val r = ContactReq(newId(), me.id, to.id, now())
        requests[r.id] = r
        push(to.id, "contact_request", obj("requestId" to r.id, "fromId" to me.id))
        return ok("requestId" to r.id)
    }

    fun contactRequests(me: Account) = Reply(200, obj("requests" to requests.values.filter { it.toId == me.id }
        .map { obj("requestId" to it.id, "fromId" to it.fromId, "createdAt" to it.createdAt) }))

    fun contactRespond(me: Account, b: JsonObject): Reply {
        val r = requests[b.need("requestId")]?.takeIf { it.toId == me.id } ?: fail(404, "request not found")
        val accept = b.get("accept")?.asBoolean ?: fail(400, "missing accept")
        requests.remove(r.id)
        val from = accounts[r.fromId] ?: fail(404, "user not found")
        if (!accept) return ok("accepted" to false)
        me.contacts += from.id
        from.contacts += me.id
        val chat = chats.getOrPut(pairId(me.id, from.id)) {
            Chat(pairId(me.id, from.id), "PRIVATE", null, null, now()).apply { members += listOf(me.id, from.id) }
        }
        push(from.id, "contact_request_accepted", obj("byId" to me.id, "chatId" to chat.id))
        return ok("accepted" to true, "chatId" to chat.id, "user" to userJson(from))
    }

    fun block(me: Account, b: JsonObject, add: Boolean): Reply {
        val other = account(b.need("userId"))
        if (add) me.blocked += other.id else me.blocked -= other.id
        return ok()
    }

    fun blocks(me: Account) = Reply(200, obj("blocked" to me.blocked.mapNotNull { accounts[it] }.map {
        obj("id" to it.id, "username" to it.username, "nickname" to it.username, "avatar" to it.avatar)
    }))

    fun report(me: Account, b: JsonObject): Reply {
        account(b.need("reportedUserId"))
        b.need("reason")
        reports += b.deepCopy().apply { addProperty("reporterId", me.id); addProperty("kind", "user") }
        return Reply(201, obj("success" to true, "reportId" to reports.size.toString()))
    }

    /** AMF franking report: kept for review with the reporter; the franking fields must all be there. */
    fun tsReport(me: Account, b: JsonObject): Reply {
        listOf("frankToken", "amfKey", "amfCommit", "amfSig", "amfSenderPub", "amfReceiverPrivateKey").forEach { b.need(it) }
        reports += b.deepCopy().apply { addProperty("reporterId", me.id); addProperty("kind", "franked") }
        return Reply(201, obj("success" to true, "reportId" to reports.size.toString()))
    }

    // ---- files and blobs

    fun uploadFile(me: Account, b: JsonObject): Reply {
        val fileId = b.str("fileId")?.takeIf { it.isNotBlank() } ?: newId()
        if (fileId in files) fail(409, "file id taken")
        val receiver = b.str("receiverId")?.let { account(it) }
        val chunks = b.getAsJsonArray("chunks") ?: fail(400, "missing chunks")
        val fields = obj("type" to (b.str("type") ?: "file"), "fileId" to fileId, "sealedPackage" to b.str("sealedPackage"))
        val msg = store(me, receiver?.id ?: me.id, fields)
        val chunkList = chunks.mapIndexed { i, e ->
            val c = e.asJsonObject
            obj("id" to newId(), "fileId" to fileId, "chunkIndex" to (c.get("chunkIndex")?.asInt ?: i),
                "ciphertext" to c.need("ciphertext"), "iv" to c.str("iv").orEmpty(),
                "authTag" to c.str("authTag").orEmpty(), "paddedSize" to (c.get("paddedSize")?.asInt ?: 0))
        }
        val file = obj(
            "id" to fileId, "messageId" to msg.id,
            "totalPaddedSize" to chunkList.sumOf { it.get("paddedSize").asLong }, "chunkCount" to chunkList.size,
            "chunks" to chunkList,
        )
        listOf("encryptedMetadata", "metadataIv", "metadataAuthTag", "fileSignature", "protocolVersion",
            "ephemeralPublicKey", "fileRatchetVersion").forEach { file.add(it, json(b.str(it) ?: "")) }
        listOf("messageCounter", "fileNumber", "ratchetTimestamp").forEach { file.add(it, b.get(it) ?: JsonPrimitive(0)) }
        files[fileId] = msg to file
        if (receiver != null) deliver(msg) else msg.undelivered.clear()
        return Reply(201, obj("fileId" to fileId, "messageId" to msg.id, "chunkCount" to chunkList.size))
    }

    fun downloadFile(me: Account, fileId: String): Reply {
        val (msg, file) = files[fileId] ?: fail(404, "file not found")
        if (me.id != msg.senderId && me.id !in msg.recipients) fail(403, "not yours")
        return Reply(200, obj("file" to file))
    }

    fun blobPut(me: Account, b: JsonObject): Reply {
        val id = b.need("id")
        if (blobs.containsKey(id)) fail(409, "blob id taken")
        blobs[id] = b.need("data")
        return ok("id" to id)
    }

    fun blobGet(id: String?): Reply {
        val data = blobs[id ?: fail(400, "missing id")] ?: fail(404, "blob not found")
        return ok("id" to id, "data" to data)
    }

    // ---- rendezvous: per-rid queues with increasing seq; WebSocket subscribers (rdv_sub) get rdv_msg pushes

    private fun rdvAdd(b: JsonObject): Reply {
        val rid = b.need("rendezvous_id")
        val q = rdv.getOrPut(rid) { ArrayList() }
        val item = RdvItem((q.lastOrNull()?.seq ?: 0) + 1, b.need("sealed_payload"), b.str("kind") ?: "message")
        q += item
        val frame = obj("type" to "rdv_msg", "data" to obj("rid" to rid, "seq" to item.seq, "sealed_payload" to item.payload, "kind" to item.kind))
        conns.filter { rid in it.rids }.forEach { it.ws?.send(frame.toString()) }
        return ok("seq" to item.seq)
    }

    fun rdvSend(b: JsonObject): Reply {
        val dest = b.str("dest_domain")
        if (!dest.isNullOrBlank() && !dest.equals(server.domain, ignoreCase = true)) fail(404, "unknown domain $dest")
        return rdvAdd(b)
    }

    /**
     * Federation inbox (from peer servers, no token): the nonce in "pow" must give
     * SHA-256("rid:payload:nonce") [HomeServer.powBits] leading zero bits (0 by default: none asked).
     */
    fun rdvPut(b: JsonObject): Reply {
        val hash = MessageDigest.getInstance("SHA-256").digest("${b.str("rendezvous_id")}:${b.str("sealed_payload")}:${b.str("pow")}".toByteArray())
        val zeros = java.math.BigInteger(1, hash).let { if (it.signum() == 0) 256 else 256 - it.bitLength() }
        if (zeros < server.powBits) return Reply(403, obj("success" to false, "error" to "proof of work"), mapOf("X-Pow-Bits" to "${server.powBits}"))
        return rdvAdd(b)
    }

    fun rdvFetch(rid: String?, since: String?): Reply {
        val after = since?.toLongOrNull() ?: 0
        val items = rdv[rid ?: fail(400, "missing rid")].orEmpty().filter { it.seq > after }
        return ok("items" to items.map { obj("seq" to it.seq, "sealed_payload" to it.payload, "kind" to it.kind) })
    }

    fun rdvWake(b: JsonObject): Reply {
        val token = b.need("fcm_token")
        val rids = b.getAsJsonArray("rids") ?: fail(400, "missing rids")
        rids.forEach { wake[it.asString] = token }
        return ok()
    }

    // ---- webrtc

    fun iceServers(turnOnly: Boolean): Reply {
        val turn = if (server.turn.isEmpty()) emptyList() else
            listOf(obj("urls" to server.turn, "username" to server.turnUsername, "credential" to server.turnCredential))
        val stun = if (turnOnly || server.stun.isEmpty()) emptyList() else listOf(obj("urls" to server.stun))
        val data = if (turnOnly) obj("turnServers" to turn, "iceTransportPolicy" to "relay")
            else obj("stunServers" to stun, "turnServers" to turn)
        return ok("data" to data)
    }

    // ---- messages

    private val msgFields = listOf("type", "payload", "sealedPackage", "senderBackup", "senderBackupIv", "encryptedData",
        "iv", "signature", "ephemeralPublicKey", "sequenceNumber", "fileId")

    private fun pick(b: JsonObject) = JsonObject().apply {
        msgFields.forEach { k -> b.get(k)?.takeUnless { it.isJsonNull }?.let { add(k, it) } }
    }

    private fun store(me: Account, to: String, fields: JsonObject, chat: Chat? = null): Msg {
        val recipients = chat?.members?.minus(me.id) ?: setOf(to)
        val m = Msg(newId(), chat?.id ?: pairId(me.id, to), me.id, to, recipients, fields, now())
        messages[m.id] = m
        return m
    }

    /** Pushes new_message to every recipient now connected; the rest get it when they authenticate. */
    private fun deliver(m: Msg) {
        m.undelivered.toList().forEach { if (push(it, "new_message", msgJson(m))) m.undelivered -= it }
    }

    fun sendMessage(me: Account, b: JsonObject): Reply {
        val to = account(b.need("receiverId"))
        if (me.id in to.blocked) fail(403, "blocked")
        val m = store(me, to.id, pick(b))
        deliver(m)
        return Reply(201, msgJson(m))
    }

    fun sendGroupMessage(me: Account, b: JsonObject): Reply {
        val chatId = b.str("chatId") ?: b.str("groupId") ?: fail(400, "missing chatId")
        val chat = chats[chatId]?.takeIf { it.type == "GROUP" } ?: fail(404, "chat not found")
        if (me.id !in chat.members) fail(403, "not a member")
        val m = store(me, chat.id, pick(b), chat)
        deliver(m)
        return Reply(201, msgJson(m))
    }

    private fun visibleMsg(me: Account, id: String): Msg {
        val m = messages[id] ?: fail(404, "message not found")
        if (me.id != m.senderId && me.id !in m.recipients) fail(403, "not your message")
        return m
    }

    fun history(me: Account, peer: String?, limit: String?, before: String?): Reply {
        val chatId = chats[peer]?.takeIf { me.id in it.members && it.type == "GROUP" }?.id ?: pairId(me.id, account(peer).id)
        val cut = before?.let { b -> messages[b]?.createdAt ?: runCatching { Instant.parse(b) }.getOrNull() }
        val list = messages.values.filter { it.chatId == chatId && (cut == null || it.createdAt < cut) }
            .takeLast(limit?.toIntOrNull()?.coerceIn(1, 500) ?: 50)
        return Reply(200, obj("messages" to list.map { msgJson(it) }))
    }

    fun markRead(me: Account, id: String): Reply {
        val m = visibleMsg(me, id)
        if (me.id !in m.recipients) fail(403, "not the recipient")
        m.isRead = true
        push(m.senderId, "message_read", obj("messageId" to m.id, "chatId" to m.chatId))
        return ok()
    }

    fun editMessage(me: Account, id: String, b: JsonObject): Reply {
        val m = visibleMsg(me, id)
        if (m.senderId != me.id) fail(403, "only the sender edits")
        val changes = pick(b).apply { remove("type") }
        if (changes.size() == 0) fail(400, "nothing to change")
        changes.entrySet().forEach { (k, v) -> m.fields.add(k, v) }
        return ok("message" to msgJson(m))
    }

    fun deleteMessage(me: Account, id: String): Reply {
        visibleMsg(me, id)
        messages.remove(id)
        return ok()
    }

    fun pinMessage(me: Account, id: String, b: JsonObject): Reply {
        val m = visibleMsg(me, id)
        m.isPinned = (b.get("pinned") ?: b.get("isPinned"))?.asBoolean ?: fail(400, "missing pinned")
        return ok("isPinned" to m.isPinned)
    }

    // ---- chats (the app's ChatApi)

    private fun memberChat(me: Account, id: String): Chat {
        val c = chats[id] ?: fail(404, "chat not found")
        if (me.id !in c.members) fail(403, "not a member")
        return c
    }

    fun chats(me: Account) = Reply(200, json(chats.values.filter { me.id in it.members }.map { chatJson(it, me) }))

    fun chat(me: Account, id: String) = Reply(200, chatJson(memberChat(me, id), me))

    fun createGroup(me: Account, b: JsonObject): Reply {
        val name = b.need("name")
        val members = b.getAsJsonArray("memberIds")?.map { account(it.asString).id }.orEmpty()
        val c = Chat(newId(), "GROUP", name, me.id, now()).apply { this.members += me.id; this.members += members }
        chats[c.id] = c
        return Reply(201, chatJson(c, me))
    }

    fun addMember(me: Account, id: String, b: JsonObject): Reply {
        val c = memberChat(me, id)
        if (c.type != "GROUP" || c.ownerId != me.id) fail(403, "only the group owner adds members")
        c.members += account(b.need("userId")).id
        return ok()
    }

    fun removeMember(me: Account, id: String, b: JsonObject): Reply {
        val c = memberChat(me, id)
        val who = b.need("userId")
        if (c.type != "GROUP" || (c.ownerId != me.id && who != me.id)) fail(403, "only the owner removes others")
        if (!c.members.remove(who)) fail(404, "not a member")
        return ok()
    }

    fun deleteChat(me: Account, id: String): Reply {
        val c = memberChat(me, id)
        if (c.type == "GROUP" && c.ownerId != me.id) c.members -= me.id else dropChat(c.id)
        return ok()
    }

    fun deleteChatWithUser(me: Account, peer: String): Reply {
        if (chats[pairId(me.id, account(peer).id)] == null) fail(404, "chat not found")
        dropChat(pairId(me.id, peer))
        return ok()
    }

    private fun dropChat(id: String) {
        chats.remove(id)
        messages.values.removeIf { it.chatId == id }
    }

    // ---- WebSocket: presence comes from the connections; frames are relayed between connected users

    private fun isOnline(userId: String) = conns.any { it.userId == userId && it.online }

    private fun push(userId: String, type: String, data: JsonObject): Boolean = send(userId, obj("type" to type, "data" to data))

    private fun send(userId: String, frame: JsonObject): Boolean {
        val targets = conns.filter { it.userId == userId }
        targets.forEach { it.ws?.send(frame.toString()) }
        return targets.isNotEmpty()
    }

    private fun announce(userId: String, wasOnline: Boolean) {
        val online = isOnline(userId)
        if (online == wasOnline) return
        if (!online) accounts[userId]?.lastSeen = now()
        accounts[userId]?.contacts?.forEach { push(it, "online_status", obj("userId" to userId, "isOnline" to online)) }
    }

    private fun onFrame(c: Conn, text: String) {
        val f = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
        val type = f.str("type")
        val d = f.getAsJsonObject("data") ?: JsonObject()
        val me = c.userId?.let { accounts[it] }
        if (type == "auth") {
            val a = runCatching { accountFor(f.str("token")) }.getOrNull()
            if (a == null) {
                c.ws?.send(obj("type" to "auth_error", "success" to false, "error" to "invalid token").toString())
                return
            }
            val was = isOnline(a.id)
            c.userId = a.id
            conns += c
            c.ws?.send(obj("type" to "auth_success", "success" to true, "data" to obj("userId" to a.id)).toString())
            announce(a.id, was)
            messages.values.filter { a.id in it.undelivered }.forEach { deliver(it) }
            return
        }
        if (me == null) {
            c.ws?.send(obj("type" to "auth_error", "success" to false, "error" to "not authenticated").toString())
            return
        }
        fun allowed(to: String) = accounts[to]?.let { me.id !in it.blocked } ?: false
        when (type) {
            "ping" -> c.ws?.send(obj("type" to "pong").toString())
            "presence" -> {
                val was = isOnline(me.id)
                c.online = d.get("online")?.asBoolean ?: true
                announce(me.id, was)
            }
            "message" -> {
                val to = d.str("receiverId") ?: return
                if (allowed(to)) deliver(store(me, to, pick(d)))
            }
            "typing" -> d.str("userId")?.takeIf(::allowed)?.let {
                push(it, "typing", obj("userId" to me.id, "isTyping" to (d.get("isTyping")?.asBoolean ?: false)))
            }
            "get_online_statuses" -> c.ws?.send(obj("type" to "online_statuses", "data" to obj(
                "statuses" to d.getAsJsonArray("userIds")?.associate { it.asString to isOnline(it.asString) }.orEmpty(),
            )).toString())
            // offer / answer / ice / hangup go out under their own type with top-level snake_case fields
            "webrtc_signal" -> d.str("to_user_id")?.takeIf(::allowed)?.let { to ->
                val out = d.deepCopy().apply { remove("to_user_id"); addProperty("from_user_id", me.id) }
                send(to, out)
            }
            "call_reject", "call_end", "call_accept" -> d.str("toUserId")?.takeIf(::allowed)?.let {
                val pushed = mapOf("call_reject" to "call_rejected", "call_end" to "call_ended", "call_accept" to "call_accepted")
                push(it, pushed.getValue(type), obj("callId" to d.str("callId"), "senderId" to me.id))
            }
            "rdv_sub" -> d.getAsJsonArray("rids")?.forEach { c.rids += it.asString }
            "message_read" -> {
                val id = d.str("messageId") ?: return
                messages[id]?.takeIf { me.id in it.recipients }?.isRead = true
                d.str("senderId")?.takeIf(::allowed)?.let {
                    push(it, "message_read", obj("messageId" to id, "chatId" to d.str("chatId")))
                }
            }
        }
    }

    private fun drop(c: Conn) {
        val id = c.userId ?: return
        val was = isOnline(id)
        conns -= c
        announce(id, was)
    }

    /** One WebSocket connection; it is bound to a user by its auth frame. */
    inner class Conn : WebSocketListener() {
        var ws: WebSocket? = null
        var userId: String? = null
        var online = true
        val rids = HashSet<String>()

        override fun onOpen(webSocket: WebSocket, response: Response) { ws = webSocket }
        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@HomeState) { onFrame(this, text) }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null) // answer the client's close frame so the close completes
            synchronized(this@HomeState) { drop(this) }
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(this@HomeState) { drop(this) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = synchronized(this@HomeState) { drop(this) }
    }

    companion object {
        const val TOKEN_TTL_SECONDS = 7 * 24 * 3600L
    }
}

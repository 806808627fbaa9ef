// STAND-IN for the app's home server (the real one can't be had): a small working replacement
// that serves, on loopback only, the REST endpoints and the WebSocket the app calls, keeping its
// state in memory (see HomeState.kt). Built on OkHttp's MockWebServer with a Dispatcher.
package standin.homeserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import standin.homeserver.Wire.obj

/**
 * Stand-in home server. `HomeServer().start()` listens on 127.0.0.1 (a free port unless one is
 * given); [baseUrl], [wsUrl] and [directoryUrl] say where; [close] stops it.
 */
class HomeServer(
    val domain: String = "localhost",
    val stun: List<String> = emptyList(),
    val turn: List<String> = emptyList(),
    val turnUsername: String? = null,
    val turnCredential: String? = null,
) : Closeable {
    private val mock = MockWebServer()
    internal val state = HomeState(this)

    val baseUrl: String get() = "http://127.0.0.1:${mock.port}"
    val wsUrl: String get() = "ws://127.0.0.1:${mock.port}/ws"
    /** Proof-of-work bits a federated rendezvous store must carry (0: none). */
    @Volatile var powBits: Int = 0

    /** The server list the app's ServerDirectory reads; it names this server as its only entry. */
    val directoryUrl: String get() = "$baseUrl/.well-known/servers.json"

    fun start(port: Int = 0): HomeServer {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // MockWebServer keeps every request for takeRequest(); drop it, this server runs long.
                mock.takeRequest(0, TimeUnit.MILLISECONDS)
                return handle(request)
            }
        }
        mock.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    override fun close() = mock.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return respond(Reply(400, obj("error" to "bad request")))
        val segs = url.pathSegments.filter { it.isNotEmpty() }
        if (request.method == "GET" && segs == listOf("ws") &&
            request.getHeader("Upgrade").equals("websocket", ignoreCase = true)
        ) return MockResponse().withWebSocketUpgrade(state.Conn())
        val route = routes.firstOrNull { it.method == request.method && it.matches(segs) }
            ?: return respond(Reply(404, obj("error" to "not found")))
        val raw = request.body.readByteArray()
        return respond(try {
            synchronized(state) {
                val call = Call(
                    args = route.args(segs),
                    query = { url.queryParameter(it) },
                    raw = raw,
                    contentType = request.getHeader("Content-Type"),
                    token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim(),
                )
                if (route.auth) call.me = state.accountFor(call.token)
                route.handler(call)
            }
        } catch (f: Fail) {
            Reply(f.code, obj("success" to false, "error" to f.message))
        })
    }

    private fun respond(r: Reply) = MockResponse().setResponseCode(r.code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(r.body.toString())
        .apply { r.headers.forEach { (k, v) -> setHeader(k, v) } }

    /** One endpoint: method, path pattern ("{}" = one path argument), whether it needs a token. */
    private class Route(val method: String, pattern: String, val auth: Boolean, val handler: (Call) -> Reply) {
        val parts = pattern.split("/").filter { it.isNotEmpty() }
        fun matches(segs: List<String>) =
            segs.size == parts.size && parts.indices.all { parts[it] == "{}" || parts[it] == segs[it] }
        fun args(segs: List<String>) = parts.indices.filter { parts[it] == "{}" }.map { segs[it] }
    }

    private val s = state
    private val routes = listOf(
        Route("GET", "", false) { s.info() },
        Route("GET", ".well-known/servers.json", false) { s.directory() },
        // auth
        Route("POST", "api/auth/salt", false) { s.salt(it.body) },
        Route("POST", "api/auth/register", false) { s.register(it.body) },
        Route("POST", "api/auth/login", false) { s.login(it.body) },
        Route("POST", "api/auth/logout", true) { s.logout(it.token!!) },
        Route("POST", "api/auth/refresh", false) { s.refresh(it.token) },
        // users
        Route("GET", "api/users/me", true) { s.me(it.me) },
        Route("PATCH", "api/users/me", true) { s.updateProfile(it.me, it.body) },
        Route("POST", "api/users/me/keys", true) { s.republishKeys(it.me, it.body) },
        Route("POST", "api/users/me/anonymize", true) { s.anonymize(it.me) },
        Route("POST", "api/users/me/delete", true) { s.deleteAccount(it.me) },
        Route("POST", "api/users/avatar", true) { s.uploadAvatar(it.me, it.raw, it.contentType) },
        Route("POST", "api/users/online-statuses", true) { s.onlineStatuses(it.body) },
        Route("GET", "api/users/search", true) { s.search(it.me, it.query("q")) },
        Route("GET", "api/users/by-address/{}", true) { s.byAddress(it.args[0]) },
        Route("GET", "api/users", true) { s.users(it.me) },
        Route("GET", "api/users/{}", true) { s.user(it.me, it.args[0]) },
        Route("GET", "api/users/{}/keys", true) { s.keys(it.args[0]) },
        Route("POST", "api/devices/fcm-token", true) { s.fcmToken(it.me, it.body) },
        Route("GET", "api/kt/user/{}/current", true) { s.ktCurrent(it.args[0]) },
        // contacts, blocks, reports
        Route("POST", "api/contacts/request", true) { s.contactRequest(it.me, it.body) },
        Route("POST", "api/contacts/respond", true) { s.contactRespond(it.me, it.body) },
        Route("GET", "api/contacts/requests", true) { s.contactRequests(it.me) },
        Route("POST", "api/blocks/add", true) { s.block(it.me, it.body, true) },
        Route("POST", "api/blocks/remove", true) { s.block(it.me, it.body, false) },
        Route("GET", "api/blocks/list", true) { s.blocks(it.me) },
        Route("POST", "api/reports", true) { s.report(it.me, it.body) },
        Route("POST", "api/ts/report", true) { s.tsReport(it.me, it.body) },
        // files and blobs
        Route("POST", "api/files/upload", true) { s.uploadFile(it.me, it.body) },
        Route("GET", "api/files/{}", true) { s.downloadFile(it.me, it.args[0]) },
        Route("POST", "api/blob/put", true) { s.blobPut(it.me, it.body) },
        Route("GET", "api/blob/get", true) { s.blobGet(it.query("id")) },
        // rendezvous and federation
        Route("POST", "api/rendezvous/send", true) { s.rdvSend(it.body) },
        Route("GET", "api/rendezvous/fetch", true) { s.rdvFetch(it.query("rid"), it.query("since")) },
        Route("POST", "api/rendezvous/register-wake", true) { s.rdvWake(it.body) },
        Route("POST", "api/federation/rendezvous/put", false) { s.rdvPut(it.body) },
        Route("GET", "api/federation/users/by-address/{}", false) { s.byAddress(it.args[0]) },
        // webrtc
        Route("GET", "api/webrtc/ice-servers", true) { s.iceServers(false) },
        Route("GET", "api/webrtc/turn-only", true) { s.iceServers(true) },
        // messages (read and edit: the app's verb for them is PUT or PATCH, both are served)
        Route("POST", "api/messages/send", true) { s.sendMessage(it.me, it.body) },
        Route("POST", "api/messages/send-group", true) { s.sendGroupMessage(it.me, it.body) },
        Route("GET", "api/messages/history", true) { s.history(it.me, it.query("user_id"), it.query("limit"), it.query("before")) },
        Route("PUT", "api/messages/{}/read", true) { s.markRead(it.me, it.args[0]) },
        Route("PATCH", "api/messages/{}/read", true) { s.markRead(it.me, it.args[0]) },
        Route("PUT", "api/messages/{}", true) { s.editMessage(it.me, it.args[0], it.body) },
        Route("PATCH", "api/messages/{}", true) { s.editMessage(it.me, it.args[0], it.body) },
        Route("DELETE", "api/messages/{}", true) { s.deleteMessage(it.me, it.args[0]) },
        Route("POST", "api/messages/{}/pin", true) { s.pinMessage(it.me, it.args[0], it.body) },
        // chats (ChatApi)
        Route("GET", "api/chats", true) { s.chats(it.me) },
        Route("POST", "api/chats", true) { s.createGroup(it.me, it.body) },
        Route("GET", "api/chats/{}", true) { s.chat(it.me, it.args[0]) },
        Route("DELETE", "api/chats/with/{}", true) { s.deleteChatWithUser(it.me, it.args[0]) },
        Route("DELETE", "api/chats/{}", true) { s.deleteChat(it.me, it.args[0]) },
        Route("POST", "api/chats/{}/members", true) { s.addMember(it.me, it.args[0], it.body) },
        Route("POST", "api/chats/{}/members/remove", true) { s.removeMember(it.me, it.args[0], it.body) },
    )

    internal class Call(
        val args: List<String>,
        val query: (String) -> String?,
        val raw: ByteArray,
        val contentType: String?,
        val token: String?,
    ) {
        private var account: Account? = null
        var me: Account
            get() = account!!
            set(v) { account = v }
        val body: JsonObject by lazy {
            runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)).asJsonObject }.getOrNull()
                ?: JsonObject()
        }
    }

    companion object {
        /** Starts the stand-in on its own: args `[port] [domain]`; prints its addresses and runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = HomeServer(domain = args.getOrNull(1) ?: "localhost")
                .start(args.getOrNull(0)?.toInt() ?: 0)
            println("Home server stand-in: ${server.baseUrl}")
            println("  websocket: ${server.wsUrl}")
            println("  directory: ${server.directoryUrl}")
            Thread.currentThread().join()
        }
    }
}

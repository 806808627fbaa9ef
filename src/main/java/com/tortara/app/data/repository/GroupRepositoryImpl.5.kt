package com.tortara.app.data.repository

import V3.i
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.remote.api.WebRtcApi
import com.tortara.app.data.remote.dto.IceServersResponseDto
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val webRtcApi: WebRtcApi,
    private val amfManager: AmfManager,
) {
    // per-conference signaling roster; fanOutCsig seals the envelope for every entry
    private val confRoster = ConcurrentHashMap<String, i>()

    // bounded set of appMids seen inbound — receiver first-sighting gate (oldest evicted past 1000)
    private val seenInbound = LinkedHashSet<String>()

    /** Fan out a sealed [Env] to every conference participant in the roster. */
    private suspend fun fanOutCsig(env: Env) {
        for ((peer, _) in confRoster) {
            sealCsig(peer, env)
        }
    }

    /** Roster-targeted MLS fan-out: send the MLS payload to each group member (minus the
     *  sender) that has a real user id. Empty roster → no-op. */
    private suspend fun fanOutMls(
        groupId: ByteArray,
        mlsMessage: ByteArray,
        senderId: String,
        groupInfo: String? = null,
    ) {
        val groupIdHex = hex(groupId)
        val env = Env(g = groupIdHex, t = "mls", m = b64e(mlsMessage), gi = groupInfo)
        val members = groupDao.getMembers(groupIdHex)
        // Excluding the sender avoids echoing the message back; the null filter is what makes the
        // later !! safe.
        val recipients = members.filter { it.memberId != senderId && it.realUserId != null }
        coroutineScope {
            // Each send runs in its own child coroutine; coroutineScope waits for all of them, and
            // one failing send cancels the others and rethrows.
            recipients.forEach { member ->
                launch { sealCsig(member.realUserId!!, env) }
            }
        }
    }

    /**
     * Fetch WebRTC ICE servers from the backend, one IceServer per URL.
     * Returns an empty list on an unsuccessful response or any failure.
     */
    private suspend fun fetchIceServers(): List<PeerConnection.IceServer> = runCatching {
        val response = webRtcApi.getIceServers()
        val body: IceServersResponseDto? = response.body()
        // Both the HTTP status and the body's success flag must hold; a missing body or
        // success=false yields an empty list.
        if (response.isSuccessful && body?.success == true) {
            val servers = body.allIceServers ?: emptyList()
            // A DTO with several URLs becomes several IceServer entries sharing the same username
            // and credential, e.g. two URLs give two servers.
            servers.flatMap { dto ->
                dto.urls.map { url ->
                    val builder = PeerConnection.IceServer.builder(url)
                    dto.username?.let { builder.setUsername(it) }
                    dto.credential?.let { builder.setPassword(it) }
                    builder.createIceServer()
                }
            }
        } else {
            emptyList()
        }
    }.getOrDefault(emptyList())

    /** First-sighting gate: true only the first time this appMid is seen. */
    private fun firstSeenInbound(appMidB64: String): Boolean = synchronized(seenInbound) {
        val first = seenInbound.add(appMidB64)
        // LinkedHashSet iterates in insertion order, so removing the first element evicts the
        // oldest appMid; at most one is dropped per call, keeping the size at 1000.
        if (first && seenInbound.size > 1000) seenInbound.iterator().let { it.next(); it.remove() }
        first
    }

    /** Build the local frank row by verifying the franking tag with the receiver recipe.
     *  Returns null (never throws) when fields are absent, the tag fails or an error occurs. */
    private suspend fun frankFromInbound(conf: String, appMidB64: String, app: GroupApp): FrankRow? = runCatching {
        // Any missing franking field makes the whole message unfrankable, so the result is null
        // rather than a partial row.
        val digestB64 = app.fk ?: return@runCatching null
        val cipherB64 = app.fc ?: return@runCatching null
        val sigB64 = app.fs ?: return@runCatching null
        val secretB64 = app.aps ?: return@runCatching null
        val digest = b64d(digestB64); val cipher = b64d(cipherB64)
        val signature = b64d(sigB64); val appSecret = b64d(secretB64)
        // The conference hex id is converted back to the raw MLS group id before exporting 64
        // bytes under the receive label.
        val amfRcvSeed = mlsManager.exportSecret(unhex(conf), "acme-amf-rcv-v1", 64u)
        // Receiver-side check against the exported receive secret.
        val trusted = amfManager.verify(amfRcvSeed, appSecret, appMidB64.toByteArray(), cipher, digest, signature)
        // A missing version falls back to "v1".
        if (trusted) FrankRow(digest, cipher, signature, appSecret, app.jk ?: "v1") else null
    }.getOrNull()

    private fun guessMime(uri: String): String {
        // A uri without a dot gives an empty extension and falls to application/octet-stream;
        // matching ignores case, so "PHOTO.JPG" maps to image/jpeg.
        val ext = uri.substringAfterLast('.', "").lowercase()
        return when (ext) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp3" -> "audio/mpeg"
            "ogg", "opus" -> "audio/ogg"
            "m4a" -> "audio/mp4"
            "wav" -> "audio/wav"
            "mp4" -> "video/mp4"
            "webm" -> "video/webm"
            "mov" -> "video/quicktime"
            "pdf" -> "application/pdf"
            else -> "application/octet-stream"
        }
    }
}

/*
 * Downloads a signed server list, checks its Ed25519 signature against a pinned 32-byte public key
 * and installs it into a ServerDirectory. Directory URLs are tried in order; a fetch failure, bad
 * signature, parse error or older version moves on to the next URL. The first list that passes
 * every check is written to the directory's prefs, then to its servers and version fields, and
 * refresh returns true; if none passes, it returns false.
 */
package app.federation

import kotlinx.coroutines.CoroutineScope
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64

class ServerListRefresher(private val directory: ServerDirectory) {

    // Downloads the signed server list and stores it when its version is not older than the current one.
    suspend fun refresh(scope: CoroutineScope): Boolean {
        if ("".isBlank()) return false
        val pinnedKey = try {
            Base64.getDecoder().decode("".trim())
        } catch (_: Throwable) {
            null
        } ?: return false
        // Ed25519 public keys are 32 bytes; a key of any other length ends the refresh with false.
        if (pinnedKey.size != 32) return false

        val client = directory.torAware.selectClient(directory.clientLazy.value)
        // Comma-separated, with entries trimmed and empty ones dropped.
        val urls = directory.directoryUrl
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        for (url in urls) {
            // A network failure or non-success status skips to the next URL.
            val body = try {
                directory.fetchText(client, url)
            } catch (_: Throwable) {
                null
            } ?: continue

            val parsed = try {
                val json = JSONObject(body)
                // The signature covers the decoded payload bytes rather than the outer JSON, and
                // the payload is only parsed after it verifies.
                val payload = Base64.getDecoder().decode(json.getString("payload_b64").trim())
                val sig = Base64.getDecoder().decode(json.getString("sig").trim())
                // Ed25519 signatures are 64 bytes; any other length is rejected without running
                // the verifier.
                val ok = pinnedKey.size == 32 && sig.size == 64 && run {
                    val verifier = Ed25519Signer()
                    verifier.init(false, Ed25519PublicKeyParameters(pinnedKey, 0))
                    verifier.update(payload, 0, payload.size)
                    verifier.verifySignature(sig)
                }
                if (!ok) {
                    null
                } else {
                    val doc = JSONObject(String(payload, Charsets.UTF_8))
                    val version = doc.optLong("version", 0L)
                    // A missing "servers" array or any malformed entry throws, and the whole
                    // response from this URL is skipped.
                    val arr = doc.getJSONArray("servers")
                    val parsedServers = (0 until arr.length()).map { i ->
                        val s = arr.getJSONObject(i)
                        FedServer(
                            s.getString("domain"),
                            s.getString("api"),
                            s.optString("ws", ""),
                            s.optString("onion", ""),
                            ServerDirectory.toStringList(s.optJSONArray("mirrors")),
                            ServerDirectory.toStringList(s.optJSONArray("stun")),
                            ServerDirectory.toStringList(s.optJSONArray("turn")),
                            s.optString("turn_username", "").takeUnless { it.isBlank() },
                            s.optString("turn_credential", "").takeUnless { it.isBlank() }
                        )
                    }
                    Pair(version, parsedServers)
                }
            } catch (_: Throwable) {
                null
            } ?: continue

            val (version, fresh) = parsed
            // An equal version is accepted and stored again, while an older one is skipped: with
            // version 5 stored, 5 is taken and 4 is passed over.
            if (version < directory.version) continue

            // Written with the same keys parseStoredServers reads, so the list is restored on the
            // next start; null credentials are stored as "" and read back as null.
            val serversArr = JSONArray()
            fresh.forEach { s ->
                serversArr.put(
                    JSONObject()
                        .put("domain", s.domain)
                        .put("api", s.api)
                        .put("ws", s.ws)
                        .put("onion", s.onion)
                        .put("mirrors", JSONArray(s.mirrors))
                        .put("stun", JSONArray(s.stun))
                        .put("turn", JSONArray(s.turn))
                        .put("turn_username", s.turnUsername ?: "")
                        .put("turn_credential", s.turnCredential ?: "")
                )
            }
            directory.prefs.edit().putLong("version", version).putString("servers", serversArr.toString()).apply()
            // The two volatile fields are assigned separately, so a reader can briefly see the new
            // servers alongside the old version.
            directory.servers = fresh
            directory.version = version
            return true
        }
        return false
    }
}

/*
 * Posts a sealed payload with a proof-of-work nonce to the rendezvous put endpoint under base, and
 * reports whether the server accepted it; a difficulty challenge triggers at most one retry.
 */
package app.federation

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Best-effort store of a sealed payload into the rendezvous inbox. */
suspend fun FederationClient.rendezvousPut(
    id: String, sealedPayload: String, powBits: Int, kind: String, base: String,
): Boolean = try {
    val nonce = Pow.solve(powBits, id, sealedPayload)
    // Builds a fresh body for each nonce, so the retry can carry a new proof.
    fun body(n: String) = JSONObject().put("rendezvous_id", id).put("sealed_payload", sealedPayload)
        .put("kind", kind).put("pow", n).toString().toRequestBody(FederationClient.JSON_MEDIA_TYPE)

    val req = Request.Builder().url("$base/api/federation/rendezvous/put")
        .method("POST", body(nonce)).build()
    val client = torAware.selectClient(httpClient)
    client.newCall(req).execute().use { it ->
        if (it.isSuccessful) return@use true
        // A 403 with X-Pow-Bits asks for a different proof-of-work difficulty; retry once with it.
        val challenge = it.header("X-Pow-Bits")
        // A non-numeric header gives null, which ends with false.
        val newBits = if (it.code == 403 && challenge != null) challenge.toIntOrNull() else null
        // Example: powBits 20 and header "24" solve again at 24 and retry, while header "20"
        // returns false.
        if (newBits == null || newBits == powBits) { false } else {
            val retry = req.newBuilder()
                .method("POST", body(Pow.solve(newBits, id, sealedPayload))).build()
            client.newCall(retry).execute().use { it.isSuccessful }
        }
    }
} catch (e: Throwable) {
    // Any error thrown while solving or calling yields false.
    false
}

package com.tortara.app.data.repository

import android.util.Log
import com.tortara.app.crypto.AesGcm
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.remote.api.BlobPutRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

/** Uploads a separately encrypted copy of the file under a fresh random blob
 *  id for every member except the sender, each upload holding a permit of
 *  `fanOutSemaphore`. Successful uploads record the member's blob id in
 *  [refsByMember]; failed ones are only logged. */
internal suspend fun GroupRepositoryImpl.sendFileMembers(
    members: List<GroupMemberEntity>,
    myMemberId: String,
    fileBytes: ByteArray,
    fileKey: ByteArray,
    refsByMember: ConcurrentHashMap<String, String>,
) {
    coroutineScope {
        // The sender is excluded, so no blob is uploaded and no ref recorded for myMemberId.
        val targets = members.filter { it.memberId != myMemberId }
        val jobs = targets.map { m ->
            async {
                fanOutSemaphore.acquire()
                try {
                    // 32 random bytes hex-encoded give a 64-character blob id, generated anew for
                    // each member.
                    val blobId = hex(ByteArray(32).also { SecureRandom().nextBytes(it) })
                    // Encryption runs once per target, so each member's upload is its own
                    // ciphertext.
                    val blobCipher = AesGcm.encrypt(fileBytes, fileKey)
                    // A thrown exception counts the same as an unsuccessful response, so one
                    // failed upload never stops the others.
                    val put = runCatching {
                        blobApi.put(BlobPutRequest(blobId, blobCipher.toBase64())).isSuccessful
                    }.getOrDefault(false)
                    if (put) {
                        // A concurrent map is needed because parallel uploads write to it at the
                        // same time.
                        refsByMember[m.memberId] = blobId
                    } else {
                        Log.w(TAG, ">>> sendFile blob put FAILED for ${m.memberId.take(8)}")
                    }
                } finally {
                    fanOutSemaphore.release()
                }
            }
        }
        jobs.awaitAll()
    }
}

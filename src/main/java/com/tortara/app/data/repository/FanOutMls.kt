package com.tortara.app.data.repository

import com.tortara.app.data.local.entity.GroupMemberEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Seals [env] to every target in parallel, each send holding a permit of
 *  `fanOutSemaphore`. Targets whose keys cannot be resolved are skipped, and
 *  a failed seal does not abort the other sends. */
internal suspend fun GroupRepositoryImpl.fanOutMls(targets: List<GroupMemberEntity>, env: GroupRepositoryImpl.Env) {
    coroutineScope {
        val jobs = targets.map { m ->
            async<Unit> {
                // The permit is taken before the try, so the finally block releases only a permit
                // this send actually holds.
                fanOutSemaphore.acquire()
                try {
                    val uid = m.realUserId!!
                    val pair = if (m.x25519Pub != null && m.secpPub != null) {
                        // Reuse the member's stored keys when both are present;
                        // otherwise resolve them with `peerKeys`.
                        Pair(
                            /* secpPub = */ unhex(m.secpPub),
                            /* x25519Pub = */ unhex(m.x25519Pub),
                        )
                    } else {
                        // A null result skips this target; the finally block still returns the
                        // permit.
                        peerKeys(uid)
                    } ?: return@async
                    // runCatching keeps a failed seal from cancelling the sibling sends in this
                    // coroutineScope.
                    runCatching { sealToPeer(uid, pair, env) }
                } finally {
                    fanOutSemaphore.release()
                }
            }
        }
        // Returns once every target has been sealed, skipped or has failed.
        jobs.awaitAll()
    }
}

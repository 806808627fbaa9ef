package app.ui.navigation

import com.tortara.app.domain.model.Call
import java.util.UUID

/**
 * Adapters that start a call through a four-argument start-call callback,
 * passing a fresh call id as the first argument and false as the last one.
 */
internal object ActionHandler {
    /**
     * The returned lambda ignores no input: userId and isVideo map to the second and third
     * arguments.
     */
    operator fun invoke(onStartCall: (String, String, Boolean, Boolean) -> Unit) : (userId: String, isVideo: Boolean) -> Unit {
        return { userId, isVideo -> onStartCall(UUID.randomUUID().toString(), userId, isVideo, false) }
    }

    /**
     * A call with no participants passes an empty user id instead of failing.
     */
    fun forCall(onStartCall: (String, String, Boolean, Boolean) -> Unit) : (call: Call, isVideo: Boolean) -> Unit {
        return {
            call, isVideo ->
            onStartCall(
                UUID.randomUUID().toString(),
                call.participantIds.firstOrNull() ?: "",
                isVideo,
                false,
            )
        }
    }
}

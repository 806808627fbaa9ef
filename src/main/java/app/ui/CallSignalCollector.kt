package app.ui

import com.tortara.app.domain.model.CallSignal
import com.tortara.app.ui.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector: [kind] 0 shows incoming call signals, 1 hands accepted chat ids to
 * MainActivity, any other kind stores the first value and aborts the flow.
 */
class CallSignalCollector(val owner: Any, val kind: Int) : FlowCollector<Any?> {
    /**
     * The first two kinds consume each value and let the flow continue; any other kind stops the
     * flow at its first value.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> value.also { k ->
                val sig = k as CallSignal
                // Signals older than 45 seconds are ignored
                if (System.currentTimeMillis() - sig.emittedAtMillis > 45_000L) return@also
                val activity = (owner as MainActivity)
                // Each call id is shown only once
                if (activity.handledIds.add(sig.callId)) {
                    activity.fromUserIdState.value = sig.fromUserId
                    activity.isVideoState.value = sig.isVideo
                    activity.isIncomingCallState.value = true
                    activity.answerCallState.value = false
                    // The call id is written after the dialog flag and the answered reset; all
                    // these fields are updated on the same emission.
                    activity.callIdState.value = sig.callId
                }
            }
            1 -> value.also { cid ->
                if (!(cid as String).isBlank()) {
                    (owner as MainActivity).chatIdState.value = cid
                }
            }
            else -> {
                (owner as Ref.ObjectRef<Any?>).element = value
                // The value is stored before the throw, so the caller can read it after catching
                // the abort.
                throw kotlinx.coroutines.CancellationException("first value taken")
            }
        }
    }
}

package app.ui

import com.tortara.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

class IncomingCallsCollector(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    // Feeds the incoming call signals to the activity's call state.
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow ends or the scope is cancelled.
        activity.callRepository.incomingCalls.collect(CallSignalCollector(activity, 0))
    }
}

package app.ui

import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.ContactRequestViewModel
import kotlinx.coroutines.CoroutineScope

class AcceptedCallsCollector(val model: ContactRequestViewModel, val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    // Hands the chat ids of accepted contact requests to the activity.
    override suspend fun invoke(scope: CoroutineScope) {
        // Each accepted id goes through CallSignalCollector kind 1, which skips blank ids.
        model.accepted.collect(CallSignalCollector(activity, 1))
    }
}

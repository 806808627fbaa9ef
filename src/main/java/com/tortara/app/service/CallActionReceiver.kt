package com.tortara.app.service

import android.content.Context
import android.content.Intent
import com.tortara.app.domain.repository.CallRepository
import com.tortara.app.ui.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The incoming-call notification's buttons: decline rejects the call through the repository (which
 * also stops the ring and removes the notification); answer opens the app on the call with
 * `answer_call` set, so the call screen answers it.
 */
@AndroidEntryPoint
class CallActionReceiver : Hilt_CallActionReceiver() {

    @Inject
    lateinit var callRepository: CallRepository

    override fun onReceive(context: Context, intent: Intent) {
        // The base class injects callRepository in here, so keep this first.
        super.onReceive(context, intent)
        val callId = intent.getStringExtra(EXTRA_CALL_ID) ?: return
        when (intent.action) {
            ACTION_DECLINE -> {
                // goAsync keeps the broadcast alive while the suspend rejectCall runs. The finally
                // releases it even if rejectCall throws.
                val pending = goAsync()
                scope.launch {
                    try {
                        callRepository.rejectCall(callId)
                    } finally {
                        pending.finish()
                    }
                }
            }
            // Starting an activity from a receiver needs NEW_TASK.
            ACTION_ANSWER -> context.startActivity(
                answerIntent(
                    context, callId,
                    intent.getBooleanExtra(EXTRA_IS_VIDEO, false),
                    intent.getStringExtra(EXTRA_FROM_USER_ID) ?: "",
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    companion object {
        const val ACTION_ANSWER = "com.tortara.app.action.CALL_ANSWER"
        /**
         * NotificationHelper copies this action and the callId extra as literals, so change both
         * together.
         */
        const val ACTION_DECLINE = "com.tortara.app.action.CALL_DECLINE"
        const val EXTRA_CALL_ID = "callId"
        const val EXTRA_IS_VIDEO = "isVideo"
        const val EXTRA_FROM_USER_ID = "fromUserId"

        /**
         * This lives in the companion because each receiver instance is dropped after onReceive.
         * SupervisorJob keeps one failed reject from cancelling later ones.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** Opens MainActivity on the incoming call and answers it (the extras MainActivity reads). */
        @JvmStatic
        fun answerIntent(context: Context, callId: String, isVideo: Boolean, fromUserId: String): Intent =
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("callId", callId)
                .putExtra("isIncomingCall", true)
                .putExtra("isVideo", isVideo)
                .putExtra("fromUserId", fromUserId)
                .putExtra("answer_call", true)
    }
}

/*
 * Polls the call's peer connection for WebRTC statistics every two seconds, handing each report to
 * a new BitrateStatsCallback, until the coroutine is cancelled or the connection is gone. The Ref
 * holders are created once and shared by every callback, so totals, streaks and the low-bitrate
 * flag carry over between ticks.
 */
package call.signaling

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Loop bitrate statistics
suspend fun CoroutineScope.bitrateMonitorLoop(connectionHolder: CallManager) {
    val lastBytesSent = Ref.LongRef()
    val lastBytesReceived = Ref.LongRef()
    val lastQpSum = Ref.DoubleRef()
    val lastFramesEncoded = Ref.DoubleRef()

    val lastNackCount = Ref.DoubleRef()
    val lastPliCount = Ref.DoubleRef()
    val lastKeyFramesEncoded = Ref.DoubleRef()

    val goodStreak = Ref.IntRef()
    val badStreak = Ref.IntRef()
    val lowBitrateMode = Ref.BooleanRef()

    while (isActive) {
        // A null connection ends the loop for good, and a fresh call starts every carried value
        // back at zero.
        val pc = connectionHolder.peerConnection ?: break
        pc.getStats(
            BitrateStatsCallback(
                lastBytesSent,
                lastBytesReceived,
                lastQpSum,
                lastFramesEncoded,
                lastNackCount,
                lastPliCount,
                lastKeyFramesEncoded,
                goodStreak,
                badStreak,
                lowBitrateMode,
                connectionHolder
            )
        )
        delay(2000L) // interval 2s
    }
}

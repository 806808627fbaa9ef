/*
 * Waits until the peer connection has a video sender with encodings. It then caps each encoding's
 * bitrate and frame rate and asks the encoder to keep frame rate when under load.
 */
package call.signaling

import android.util.Log
import kotlinx.coroutines.delay

    internal suspend fun configureVideoSender(cm: CallManager) {
        val maxAttempts = 15
        var attempt = 0
        var sender: org.webrtc.RtpSender? = null
        var params: org.webrtc.RtpParameters? = null

        // The loop polls up to 15 times, 300 ms apart, which is about 4.5 s in all, then returns
        // without changing anything.
        while (attempt < maxAttempts) {
            sender = cm.peerConnection?.senders?.firstOrNull { it.track()?.kind() == "video" }
            params = sender?.parameters
            if (sender != null && params != null && params.encodings.isNotEmpty()) break
            delay(300)
            attempt++
        }

        if (sender == null || params == null || params.encodings.isEmpty()) {
            return
        }

        try {
            // H.264 gets 24 fps and other codecs get 30. Each encoding is bounded between 300
            // kbit/s and 2 Mbit/s.
            val targetFps = if (cm.useH264()) 24 else 30
            params.encodings.forEach { enc ->
                enc.maxBitrateBps = 2_000_000
                enc.minBitrateBps = 300_000
                enc.maxFramerate = targetFps
            }

            // Prefer keeping FPS, reduce quality instead of FPS

            params.degradationPreference = org.webrtc.RtpParameters.DegradationPreference.MAINTAIN_FRAMERATE

            sender.parameters = params
            Log.w("WebRtcManager", "Video params applied: max=2M, min=300k, MAINTAIN_FRAMERATE (encodings=${params.encodings.size})")
        } catch (t: Throwable) {
            t.message
        }
    }

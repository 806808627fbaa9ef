/*
 * Turns one WebRTC stats report into per-interval deltas and adjusts the sender's bitrate range
 * from average encoder QP. onStatsDelivered scans every stats entry, keeping video outbound,
 * inbound and remote-inbound counters plus codec and candidate lookups. It then subtracts the
 * previous tick's totals held in the shared Ref objects and writes the new totals back. Streak
 * counters in those Refs decide when to call setBitrate on the connection, so readings from
 * several reports combine into one decision.
 */
package call.signaling

import kotlin.jvm.internal.Ref
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport

class BitrateStatsCallback(
    private val lastBytesSent: Ref.LongRef,
    private val lastBytesReceived: Ref.LongRef,
    private val lastFramesEncoded: Ref.DoubleRef,
    private val lastQpSum: Ref.DoubleRef,
    private val lastNackCount: Ref.DoubleRef,
    private val lastPliCount: Ref.DoubleRef,
    private val lastKeyFramesEncoded: Ref.DoubleRef,
    private val goodStreak: Ref.IntRef,
    private val badStreak: Ref.IntRef,
    private val lowBitrateMode: Ref.BooleanRef,
    private val connectionHolder: CallManager
) : RTCStatsCollectorCallback {
    override fun onStatsDelivered(report: RTCStatsReport) {
        val codecMap = hashMapOf<String, String?>()
        val typeMap = hashMapOf<String, String?>()
        var selectedLocalCandidateId = ""
        var selectedRemoteCandidateId = ""
        var selectedFramesEncoded = 0.0
        var selectedQpSum = 0.0
        var selectedBytesSent = 0L
        var selectedBytesReceived = 0L

        // Additional metrics
        var nackCount = 0.0
        var pliCount = 0.0
        var keyFramesEncoded = 0.0
        // A value of -1 marks a metric absent from the report, and later steps test for a negative
        // value to tell it apart from a measured zero.
        var packetsLost = -1.0
        var rttMs = -1.0
        var availableOutgoingBitrate = -1.0

        report.statsMap.values.forEach { stats ->
            val members = stats.members
            when (stats.type) {

                "media-source" -> {
                    if (members["kind"] == "video") {
                        val frameWidth = members["width"]
                        val frameHeight = members["height"]
                        val framesPerSecond = members["framesPerSecond"]
                    }
                }

                "outbound-rtp" -> {
                    if (members["kind"] == "video") {
                        val frameWidth = members["frameWidth"]
                        val frameHeight = members["frameHeight"]
                        val framesPerSecond = members["framesPerSecond"]
                        val qualityLimitationReason = members["qualityLimitationReason"]
                        val codecName = codecMap[members["codecId"] as? String]

                        // If several video outbound-rtp entries exist, the last one iterated
                        // overwrites these totals, and a report with none leaves them at 0.
                        selectedBytesSent = (members["bytesSent"] as? Number)?.toLong() ?: 0L
                        selectedQpSum = (members["qpSum"] as? Number)?.toDouble() ?: 0.0
                        selectedFramesEncoded = (members["framesEncoded"] as? Number)?.toDouble() ?: 0.0

                        // Additional metrics
                        nackCount = (members["nackCount"] as? Number)?.toDouble() ?: 0.0
                        pliCount = (members["pliCount"] as? Number)?.toDouble() ?: 0.0
                        keyFramesEncoded = (members["keyFramesEncoded"] as? Number)?.toDouble() ?: 0.0
                    }
                }

                "inbound-rtp" -> {
                    if (members["kind"] == "video") {
                        val frameWidth = members["frameWidth"]
                        val frameHeight = members["frameHeight"]
                        val framesPerSecond = members["framesPerSecond"]

                        selectedBytesReceived = (members["bytesReceived"] as? Number)?.toLong() ?: 0L
                    }
                }

                "remote-inbound-rtp" -> {
                    if (members["kind"] == "video") {
                        packetsLost = (members["fractionLost"] as? Number)?.toDouble() ?: -1.0
                        // roundTripTime is in seconds, so 0.085 s gives 85 ms; the -0.001 default
                        // scales to -1 and keeps the missing marker.
                        rttMs = ((members["roundTripTime"] as? Number)?.toDouble() ?: -0.001) * 1000
                    }
                }

                "codec" -> {
                    (members["mimeType"] as? String)?.let { codecMap[stats.id] = it }
                }

                "candidate-pair" -> {
                    if (members["nominated"] == true || members["state"] == "succeeded") {
                        // Converts bits per second to kbps, so 1,500,000 gives 1500; a missing
                        // value becomes -1. If several pairs match, the last one iterated wins.
                        availableOutgoingBitrate = ((members["availableOutgoingBitrate"] as? Number)?.toDouble() ?: -1000.0) / 1000

                        selectedLocalCandidateId = members["localCandidateId"] as? String ?: ""
                        selectedRemoteCandidateId = members["remoteCandidateId"] as? String ?: ""
                    }
                }

                "local-candidate", "remote-candidate" -> {
                    (members["candidateType"] as? String)?.let { typeMap[stats.id] = it }
                }
            }
        }


        // Deltas
        val framesEncodedDelta = selectedFramesEncoded - lastFramesEncoded.element

        // Long math over the 2 s poll interval: a 500,000-byte delta gives 500,000*8/1000/2 = 2000
        // kbps, truncated. On the first tick the last values are 0, so the whole cumulative total
        // counts as one interval.
        val sentBitrateKbps = (selectedBytesSent - lastBytesSent.element) * 8 / 1000 / 2
        val receivedBitrateKbps = (selectedBytesReceived - lastBytesReceived.element) * 8 / 1000 / 2

        // Average QP per frame encoded this interval: a QP sum rising by 900 over 20 frames gives
        // 45. With no new frames the result is 0, which lands in the low-QP branch below.
        val avgQp =
            if (framesEncodedDelta > 0) (selectedQpSum - lastQpSum.element) / framesEncodedDelta else 0.0

        // Delta calculations for counters
        val nackDelta = nackCount - lastNackCount.element
        val pliDelta = pliCount - lastPliCount.element
        val keyFramesDelta = keyFramesEncoded - lastKeyFramesEncoded.element

        // Update last values
        lastBytesSent.element = selectedBytesSent
        // These totals become the baseline for the next report's deltas. A report missing a
        // counter stores 0, so the next delta counts from 0.
        lastBytesReceived.element = selectedBytesReceived
        lastQpSum.element = selectedQpSum
        lastFramesEncoded.element = selectedFramesEncoded
        lastNackCount.element = nackCount
        lastPliCount.element = pliCount
        lastKeyFramesEncoded.element = keyFramesEncoded

        // Candidate types come from typeMap, which the local-candidate and remote-candidate
        // entries fill. An unmatched or empty id gives null.
        val localType = typeMap[selectedLocalCandidateId]
        val remoteType = typeMap[selectedRemoteCandidateId]


        val formattedAvgQp = String.format("%.0f", avgQp)
        // fractionLost runs from 0 to 1, so 0.015 shows as 1.5%, and the negative marker prints
        // n/a.
        val formattedPacketsLost = if (packetsLost >= 0) String.format("%.1f%%", packetsLost * 100) else "n/a"
        val formattedRttMs = String.format("%.0f", rttMs)
        val formattedAvailableBitrate = String.format("%.0f", availableOutgoingBitrate)

        val good = goodStreak
        val bad = badStreak
        val lowBitrate = lowBitrateMode
        val conn = connectionHolder

        // Switch the bitrate range after several consecutive high or low QP readings
        if (avgQp > 40 && (packetsLost in 0.0..0.02 || packetsLost < 0)) {
            good.element++
            bad.element = 0
            // After three such readings in a row, and only if not already in low mode, the range
            // drops to a 300 kbps current rate with a 1 Mbps cap and no minimum set. The streak
            // then resets, so it must build up again.
            if (good.element >= 3 && !lowBitrate.element) {
                conn.peerConnection?.setBitrate(null, 300_000, 1_000_000)
                lowBitrate.element = true
                good.element = 0
            }
        } else if (avgQp < 25) {
            bad.element++
            good.element = 0
            // Leaving low mode takes five straight readings under 25, a longer run than the three
            // needed to enter it.
            if (bad.element >= 5 && lowBitrate.element) {
                conn.peerConnection?.setBitrate(null, 800_000, 2_000_000)
                lowBitrate.element = false
                bad.element = 0
            }
        } else {
            // QP from 25 to 40 inclusive, or high QP with heavy loss, shortens both streaks by one
            // instead of clearing them.
            if (good.element > 0) good.element--
            if (bad.element > 0) bad.element--
        }
    }
}

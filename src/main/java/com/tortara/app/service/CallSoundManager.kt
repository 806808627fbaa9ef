/*
 * Plays call audio feedback: a generated 425 Hz ringback stream, the system default ringtone with
 * looping vibration for incoming calls, and short ToneGenerator beeps for busy, connected and
 * ended states. Ringback and ringtone are each guarded by an AtomicBoolean, so a second start is
 * ignored until the matching stop. Each beep is held in a Job that a new call of the same beep
 * cancels and replaces. Coroutines run in one Main-dispatcher scope with a SupervisorJob, and the
 * ringback writer moves to the IO dispatcher. stopAll stops everything, and release calls it
 * first.
 */
package com.tortara.app.service

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Build

import dagger.hilt.android.qualifiers.ApplicationContext

import vibration.VibrationPatterns

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Manages in-call sounds: ringback, incoming call ringtone, connected tone, etc.
 * Provided as an application-wide singleton built with the Application Context.
 */
@Singleton
class CallSoundManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val TAG = "CallSoundManager"
    }

    /**
     * The SupervisorJob means a failing tone coroutine does not cancel its siblings or the scope,
     * so later tones can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + kotlinx.coroutines.SupervisorJob())

    // --- Ringback (generated PCM) ---
    private val isPlayingRingback = AtomicBoolean(false)
    /**
     * Set only after the track is built; cleared by stopRingbackTone or by the start failure path.
     */
    private var ringbackTrack: AudioTrack? = null
    private var ringbackJob: Job? = null

    // One cycle: 1 s of a 425 Hz tone with short fades, followed by 2 s of silence
    private fun buildRingbackCycle(sampleRate: Int): ShortArray {
        val ringMs = 1000
        val silMs = 2000

        // Widening to Long keeps the multiply from overflowing. At 8000 Hz this gives 8000 ring
        // samples and 16000 silent ones, so one cycle is 24000 samples, which is 3 s.
        val ringSamples = (sampleRate.toLong() * ringMs / 1000).toInt()
        val silSamples = (sampleRate.toLong() * silMs / 1000).toInt()
        val totalSamples = ringSamples + silSamples
        // A new ShortArray is all zeros, so the silent tail needs no writes.
        val out = ShortArray(totalSamples)

        val freq = 425.0
        val amp = 0.35 * Short.MAX_VALUE
        // At 8000 Hz this is 80 samples, about 10 ms. The floor of 1 keeps the envelope divisions
        // below from dividing by zero at very low rates.
        val fadeSamples = (sampleRate * 0.01).toInt().coerceAtLeast(1)

        for (i in 0 until ringSamples) {
            val t = i.toDouble() / sampleRate
            val sample = amp * sin(2 * PI * freq * t)
            val env = when {
                // Linear ramp in and out to avoid clicks. For example, i = 40 gives 0.5, and the
                // last ring sample, 7999, gives 1/80.
                i < fadeSamples -> i.toDouble() / fadeSamples
                i >= ringSamples - fadeSamples -> (ringSamples - i).toDouble() / fadeSamples
                else -> 1.0
            }
            // The peak stays near 0.35 × 32767 ≈ 11468, well inside the Short range, so the
            // conversion cannot wrap.
            out[i] = (sample * env).toInt().toShort()
        }

        return out
    }

    fun startRingbackTone() {
        // Only the caller that flips false to true goes on, so overlapping starts create a single
        // track.
        if (!isPlayingRingback.compareAndSet(false, true)) return
        try {
            val sampleRate = 8000
            val cycle = buildRingbackCycle(sampleRate)

            val channel = AudioFormat.CHANNEL_OUT_MONO
            val encoding = AudioFormat.ENCODING_PCM_16BIT
            val minBuffer = AudioTrack.getMinBufferSize(sampleRate, channel, encoding)
            // Uses at least 2048 bytes even when the platform minimum is smaller.
            val bufferBytes = max(minBuffer, 2048)

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            val audioFormat = AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setEncoding(encoding)
                .setChannelMask(channel)
                .build()

            val track = AudioTrack.Builder()
                .setAudioAttributes(audioAttributes)
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(bufferBytes)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()

            ringbackTrack = track
            track.play()

            // Stream-mode write blocks while the buffer is full, so the loop runs off the main
            // thread. It replays the cycle until the flag clears, and a zero or negative write
            // result ends it.
            ringbackJob = scope.launch(Dispatchers.IO) {
                try {
                    outer@ while (isPlayingRingback.get()) {
                        var offset = 0
                        while (offset < cycle.size && isPlayingRingback.get()) {
                            val written = track.write(cycle, offset, cycle.size - offset)
                            if (written <= 0) break@outer
                            offset += written
                        }
                    }
                } catch (_: Exception) { }
            }
        } catch (e: Exception) {
            // Resetting the flag lets a later start try again after a build or play failure.
            isPlayingRingback.set(false)
            try { ringbackTrack?.release() } catch (_: Throwable) {}
            ringbackTrack = null
        }
    }

    fun stopRingbackTone() {
        // Clearing the flag first makes the writer loop exit at its next check, even before the
        // cancel takes effect.
        if (!isPlayingRingback.compareAndSet(true, false)) return
        ringbackJob?.cancel()
        ringbackJob = null
        try {
            ringbackTrack?.let { track ->
                try { track.pause() } catch (_: Throwable) {}
                try { track.flush() } catch (_: Throwable) {}
                try { track.stop() } catch (_: Throwable) {}
                track.release()
            }
            ringbackTrack = null
        } catch (_: Exception) { }
    }

    // --- Incoming Call Ringtone ---
    private val isRinging = AtomicBoolean(false)
    private var ringtone: Ringtone? = null

    fun startIncomingCallSound() {
        if (!isRinging.compareAndSet(false, true)) return
        try {
            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            // If getRingtone returns null, no sound plays, but vibration still starts and
            // isRinging stays true.
            ringtone = RingtoneManager.getRingtone(context, uri)?.apply { 
                // Looping needs API 28. On older devices the ringtone plays once while vibration
                // keeps repeating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { 
                    isLooping = true 
                }
                play() 
            }
            startVibration()
        } catch (e: Exception) {
            isRinging.set(false)
        }
    }

    fun stopIncomingCallSound() {
        if (!isRinging.compareAndSet(true, false)) return
        try {
            ringtone?.stop()
            ringtone = null
            stopVibration()
        } catch (_: Exception) {}
    }

    // --- Vibration ---
    private val audioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private var vibrator: android.os.Vibrator? = null

    init {
        // API 31 and above reach the default vibrator through VibratorManager, and older versions
        // use the deprecated service.
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as android.os.VibratorManager)
                .defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator
        }
    }

    private fun startVibration() {
        try {
            val pattern = VibrationPatterns.INCOMING_CALL
            // A repeat index of 0 replays the whole waveform from its start until cancel is called
            // in stopVibration.
            vibrator?.vibrate(android.os.VibrationEffect.createWaveform(pattern, 0))
        } catch (_: Exception) {}
    }

    private fun stopVibration() {
        try {
            vibrator?.cancel()
        } catch (_: Exception) {}
    }

    // --- Other Call Tones ---
    private var toneGenerator: android.media.ToneGenerator? = null
    private var mediaPlayer: MediaPlayer? = null

    // Busy Tone - 该线路正忙
    private var busyToneJob: Job? = null
    fun playBusyTone() {
        // Cancelling the previous job interrupts its delay, so its finally block releases that
        // generator before the new tone starts.
        busyToneJob?.cancel()
        busyToneJob = scope.launch {
            var tg: android.media.ToneGenerator? = null
            try {
                // Volume 100 is the top of ToneGenerator's 0–100 range.
                tg = android.media.ToneGenerator(android.media.AudioManager.STREAM_VOICE_CALL, 100)
                tg.startTone(android.media.ToneGenerator.TONE_SUP_BUSY, 2000)
                // Waiting 100 ms longer than the 2000 ms tone keeps the generator from being
                // released before the tone finishes.
                kotlinx.coroutines.delay(2100)
            } catch (_: Exception) {
            } finally {
                tg?.release()
            }
        }
    }

    // Call Ended Tone - 通话已结束操作音
    private var endedToneJob: Job? = null
    fun playCallEndedTone() {
        endedToneJob?.cancel()
        endedToneJob = scope.launch {
            var tg: android.media.ToneGenerator? = null
            try {
                tg = android.media.ToneGenerator(android.media.AudioManager.STREAM_VOICE_CALL, 100)
                tg.startTone(android.media.ToneGenerator.TONE_PROP_PROMPT, 200)
                // The 300 ms wait covers the 200 ms prompt before release.
                kotlinx.coroutines.delay(300)
            } catch (_: Exception) {
            } finally {
                tg?.release()
            }
        }
    }

    // Connected Tone - 对方用户已接听
    private var connectedToneJob: Job? = null
    fun playConnectedTone() {
        connectedToneJob?.cancel()
        connectedToneJob = scope.launch {
            var tg: android.media.ToneGenerator? = null
            try {
                tg = android.media.ToneGenerator(android.media.AudioManager.STREAM_VOICE_CALL, 100)
                tg.startTone(android.media.ToneGenerator.TONE_PROP_ACK, 100)
                // The 150 ms wait covers the 100 ms acknowledgement before release.
                kotlinx.coroutines.delay(150)
            } catch (_: Exception) {
            } finally {
                tg?.release()
            }
        }
    }

    // Stop all sounds
    fun stopAll() {
        // Each stop call returns early if its sound is not active, so stopAll can be called at any
        // time.
        stopIncomingCallSound()
        stopRingbackTone()
        busyToneJob?.cancel()
        endedToneJob?.cancel()
        connectedToneJob?.cancel()
    }

    // Clean up resources
    fun release() {
        // Everything is stopped before the player is freed.
        stopAll()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}

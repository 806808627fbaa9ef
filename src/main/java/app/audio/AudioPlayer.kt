/*
 * Plays one audio file at a time through MediaPlayer and publishes progress as a StateFlow of
 * PlayerState. play tears down any earlier playback with release, takes transient audio focus,
 * then creates and starts the player and launches a coroutine that polls its position. Completion,
 * player errors, focus loss and failed starts all end in release, which resets the state to
 * defaults. The player reference, the progress job and the state are shared with
 * PlaybackProgressJob and guarded by lock.
 */
package app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File

class AudioPlayer(private val context: Context) {

    /**
     * Guards mediaPlayer and the state writes made while the player is touched; internal so the
     * progress poller can synchronize on the same monitor.
     */
    internal val lock = Any()
    internal var mediaPlayer: MediaPlayer? = null
    private var progressJob: Job? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Writable source of the published state; internal so the poller can write positions, while
     * observers get only the read-only stateFlow.
     */
    internal val state = MutableStateFlow(PlayerState())
    val stateFlow: StateFlow<PlayerState> = state.asStateFlow()

    /**
     * Polling runs on the main thread; the SupervisorJob keeps one failed child from cancelling
     * the scope.
     */
    private val playerScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun play(file: File, messageId: String) {
        // Stops and frees any current player and abandons focus first, so a new message never
        // overlaps an old one.
        release()
        // If focus is denied, nothing plays and the state stays at the defaults that release just
        // set.
        if (!requestAudioFocus()) return
        // Marks the new message as loading, with position and duration zeroed, before the player
        // exists.
        state.value = state.value.copy(
            currentPosition = 0L,
            duration = 0L,
            activeMessageId = messageId,
            isLoading = true
        )

        try {
            // MediaPlayer.create prepares synchronously and yields null when the file cannot be
            // opened.
            val mp = MediaPlayer.create(context, Uri.fromFile(file))
            if (mp == null) {
                file.absolutePath
                state.value = PlayerState()
                return
            }

            // Published under the lock so togglePlayPause, seekTo and the poller see the new
            // player.
            synchronized(lock) {
                mediaPlayer = mp
            }

            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )

            // Starting and recording isPlaying and duration under one lock keeps the poller from
            // seeing a started player with stale state.
            synchronized(lock) {
                try {
                    mp.start()
                    state.value = state.value.copy(
                        isPlaying = true,
                        duration = mp.duration.toLong(),
                        isLoading = false
                    )
                    startProgressUpdates()
                } catch (e: IllegalStateException) {
                    // release takes the same lock again; JVM monitors are reentrant, so this does
                    // not deadlock.
                    release()
                }
            }

            mp.setOnCompletionListener {
                release()
            }

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mp.setOnErrorListener { _, what, extra ->
                release()
                true
            }

        } catch (e: Exception) {
            release()
        }
    }

    private fun requestAudioFocus(): Boolean {
        // Speech attributes match the player's; the change listener treats both permanent and
        // transient focus loss as a full stop.
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS,
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> release()
                }
            }
            .build()

        // Stored even when denied so release can abandon it.
        audioFocusRequest = request
        return audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /** Pauses the playing message, or resumes the paused one. */
    fun togglePlayPause() {
        synchronized(lock) {
            val mp = mediaPlayer ?: return
            if (mp.isPlaying) {
                mp.pause()
                // The poller is cancelled while paused, so currentPosition holds the pause point.
                progressJob?.cancel()
                state.value = state.value.copy(isPlaying = false)
            } else {
                mp.start()
                state.value = state.value.copy(isPlaying = true)
                startProgressUpdates()
            }
        }
    }

    fun seekTo(positionMs: Long) {
        synchronized(lock) {
            val mp = mediaPlayer ?: return
            // Narrowed to Int for MediaPlayer; the state takes the requested position at once
            // rather than waiting for the seek to finish.
            mp.seekTo(positionMs.toInt())
            state.value = state.value.copy(currentPosition = positionMs)
        }
    }

    private fun startProgressUpdates() {
        // Cancels any earlier poller so only one loop writes positions.
        progressJob?.cancel()
        progressJob = playerScope.launch {
            PlaybackProgressJob(this@AudioPlayer).run(this)
        }
    }

    /**
     * Cancels polling, stops and frees the player, abandons focus and resets state; safe to call
     * repeatedly because each step checks for null.
     */
    private fun release() {
        synchronized(lock) {
            progressJob?.cancel()
            progressJob = null
            mediaPlayer?.let {
                try {
                    // An IllegalStateException from a player in a bad state is swallowed, so the
                    // reference is still cleared.
                    if (it.isPlaying) {
                        it.stop()
                    }
                    it.release()
                } catch (_: IllegalStateException) {
                }
            }
            mediaPlayer = null
        }
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        state.value = PlayerState()
    }
}

/*
 * Polls the player every 100 ms for as long as the calling coroutine is active, copying the
 * current position into the player's state while it is playing. It reads the player under the
 * player's own lock, so it never touches a player that release is tearing down, and a null player
 * just skips a tick.
 */
package app.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import android.util.Log

class PlaybackProgressJob(private val player: AudioPlayer) {

    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            synchronized(player.lock) {
                val mp = player.mediaPlayer
                if (mp != null) {
                    try {
                        if (mp.isPlaying) {
                            player.state.value = player.state.value.copy(
                                currentPosition = mp.currentPosition.toLong()
                            )
                        }
                    } catch (e: IllegalStateException) {
                        // A player in an invalid state is logged and the loop keeps going.
                        Log.w("AudioPlayer", "MediaPlayer state error during progress update", e)
                    }
                }
            }
            // The delay sits outside the synchronized block, so the lock is not held while
            // suspended; it also ends the loop promptly on cancellation.
            delay(100)
        }
    }
}

/*
 * Immutable playback snapshot; the defaults mean nothing is loaded or playing.
 */
package app.audio

data class PlayerState(
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val activeMessageId: String? = null,
    val isLoading: Boolean = false
)

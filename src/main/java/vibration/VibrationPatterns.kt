package vibration

/** Vibration waveforms (alternating off and on times in milliseconds, starting with off). */
object VibrationPatterns {
    /** Incoming call: one second on, one second off, repeated by the caller. */
    val INCOMING_CALL = longArrayOf(0L, 1000L, 1000L)
}

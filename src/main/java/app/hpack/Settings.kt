package app.hpack

/**
 * HTTP/2 settings, stored as values indexed by setting id.
 */
class Settings {
    /** Bitfield of which flags that values contains. */
    var set = 0
    /**
     * Ids 0 to 9 are stored, and bit i of set marks whether values[i] was received.
     */
    val values = IntArray(10)

    private fun isSet(id: Int): Boolean = set and (1 shl id) != 0

    /**
     * Falls back to 65535 bytes when the peer never sent this setting.
     */
    fun getInitialWindowSize(): Int = if (isSet(Settings.INITIAL_WINDOW_SIZE)) values[Settings.INITIAL_WINDOW_SIZE] else 65535

    operator fun set(id: Int, value: Int) {
        if (id < 0 || id >= values.size) {
            return // Discard unknown settings.
        }
        set = set or (1 shl id)
        values[id] = value
    }

    /**
     * Only settings present in other overwrite this one, and the rest keep their values.
     */
    fun merge(other: Settings) {
        for (i in 0 until Settings.COUNT) {
            if (!other.isSet(i)) continue
            this[i] = other.values[i]
        }
    }

    companion object {
        const val COUNT: Int = 10

        /**
         * Window size in bytes.
         */
        const val INITIAL_WINDOW_SIZE: Int = 7
    }
}

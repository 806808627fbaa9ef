package app.util

/**
 * Keys are plain concatenation, so key(12, "a") and key(2, "a1") both give "a12".
 */
object IndexedKeys {
    /** A per-index label such as "bar3", for the animations of a row of items. */
    fun key(index: Int, prefix: String): String = prefix + index
}

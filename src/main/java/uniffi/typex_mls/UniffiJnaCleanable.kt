/*
 * Wraps a JNA Cleaner.Cleanable as a UniffiCleaner.Cleanable; clean() just delegates to it.
 */
package uniffi.typex_mls

import com.sun.jna.internal.Cleaner

// Adapter for JNA's Cleaner
internal class UniffiJnaCleanable(
    private val cleanable: Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

/*
 * Adapts the JNA cleaner to UniffiCleaner by wrapping each registration's handle in
 * UniffiJnaCleanable.
 */
package uniffi.typex_mls

import com.sun.jna.internal.Cleaner

internal class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

/*
 * Holds a Long result plus a call status in one JNA-mapped struct; the by-value subclass lets it
 * be passed whole rather than by pointer.
 */
package uniffi.typex_mls

import com.sun.jna.Structure

/**
 * The native layout follows this order, with returnValue first.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI64(
    @JvmField internal var returnValue: Long = 0.toLong(),
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Overwrites both fields with other's values.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureStructI64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    internal class UniffiByValue(
        returnValue: Long = 0.toLong(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructI64(returnValue, callStatus), Structure.ByValue

}

/*
 * JNA callback shapes: a continuation taking a Long and a poll-result Byte, and a free taking a
 * Long handle.
 */
package uniffi.typex_mls

import com.sun.jna.Callback

internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(`data`: Long,`pollResult`: Byte,)
}
internal interface UniffiForeignFutureFree : Callback {
    fun callback(`handle`: Long,)
}

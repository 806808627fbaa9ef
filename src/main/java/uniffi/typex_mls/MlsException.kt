/*
 * Sealed error with one variant, Failed, plus the converter that moves it across the FFI as a
 * 4-byte variant tag followed by its string field. ErrorHandler lifts through that converter,
 * which frees the buffer afterwards and throws if bytes remain unread.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

sealed class MlsException: kotlin.Exception() {
    
    class Failed(
        
        val v1: kotlin.String
        ) : MlsException() {
        override val message
            get() = "v1=${ v1 }"
    }
    

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<MlsException> {
        override fun lift(error_buf: RustBuffer.ByValue): MlsException = FfiConverterTypeMlsError.lift(error_buf)
    }

    
}

public object FfiConverterTypeMlsError : FfiConverterRustBuffer<MlsException> {
    override fun read(buf: ByteBuffer): MlsException {
        

        // Tag 1 is the only variant known; any other tag means the two sides disagree on the
        // layout, so reading stops with an exception.
        return when(buf.getInt()) {
            1 -> MlsException.Failed(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Size is the 4-byte tag plus whatever the string converter reserves for v1.
     */
    override fun allocationSize(value: MlsException): ULong {
        return when(value) {
            is MlsException.Failed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: MlsException, buf: ByteBuffer) {
        when(value) {
            is MlsException.Failed -> {
                // This tag must stay equal to the 1 that read expects.
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}

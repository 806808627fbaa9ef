/*
 * Sealed error with one variant, Crypto, whose message reads "v1=" followed by its text; the
 * companion lifts a RustBuffer into it through FfiConverterTypeAmfError.
 */
package uniffi.typex_mls

sealed class AmfException: kotlin.Exception() {
    
    class Crypto(
        
        val v1: kotlin.String
        ) : AmfException() {
        override val message
            get() = "v1=${ v1 }"
    }
    

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<AmfException> {
        override fun lift(error_buf: RustBuffer.ByValue): AmfException = FfiConverterTypeAmfError.lift(error_buf)
    }

    
}

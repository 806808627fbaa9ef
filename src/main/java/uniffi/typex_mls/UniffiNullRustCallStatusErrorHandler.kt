/*
 * Frees any error buffer it is given and returns a generic InternalException, discarding the
 * buffer's contents.
 */
package uniffi.typex_mls

object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

/*
 * Converts AmfException to and from a buffer as a 4-byte variant tag followed by that variant's
 * fields; only tag 1, Crypto carrying one string, is defined.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterTypeAmfError : FfiConverterRustBuffer<AmfException> {
    override fun read(buf: ByteBuffer): AmfException {

        // Any tag other than 1 throws RuntimeException instead of producing an error value.
        return when(buf.getInt()) {
            1 -> AmfException.Crypto(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: AmfException): ULong {
        return when(value) {
            is AmfException.Crypto -> (
                    FfiConverterString.allocationSize(value.v1)
                    + 4UL
                    )
        }
    }

    override fun write(value: AmfException, buf: ByteBuffer) {
        when(value) {
            is AmfException.Crypto -> {
                // Tag 1 must come before the string, matching the order in which read consumes
                // them.
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}

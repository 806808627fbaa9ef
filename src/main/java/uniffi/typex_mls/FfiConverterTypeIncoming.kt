/*
 * Converts Incoming to and from a buffer as a 4-byte tag from 1 to 5 followed by that variant's
 * fields; only Application, tag 1, carries data, its plaintext bytes, while the other four are the
 * tag alone.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterTypeIncoming: FfiConverterRustBuffer<Incoming> {
    override fun read(buf: ByteBuffer): Incoming {
        // Tags 2 to 5 map to fixed values with nothing further read, and any unknown tag throws
        // RuntimeException.
        return when(buf.getInt()) {
            1 -> Incoming.Application(
                FfiConverterByteArray.read(buf),
                )
            2 -> Incoming.CommitApplied
            3 -> Incoming.CommitRejected
            4 -> Incoming.Proposal
            5 -> Incoming.Ignored
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: Incoming): ULong {
        // For example, CommitRejected needs 4 bytes, while Application needs 4 plus its
        // plaintext's size.
        return when(value) {
            is Incoming.Application -> (
                    4UL
                    + FfiConverterByteArray.allocationSize(value.`plaintext`)
                    )
            is Incoming.CommitApplied -> 4UL
            is Incoming.CommitRejected -> 4UL
            is Incoming.Proposal -> 4UL
            is Incoming.Ignored -> 4UL
        }
    }

    override fun write(value: Incoming, buf: ByteBuffer) {
        when(value) {
            is Incoming.Application -> {
                // These tag numbers must match the ones read maps back, or a round trip yields the
                // wrong variant.
                buf.putInt(1)
                FfiConverterByteArray.write(value.`plaintext`, buf)
                Unit
            }
            is Incoming.CommitApplied -> {
                buf.putInt(2)
                Unit
            }
            is Incoming.CommitRejected -> {
                buf.putInt(3)
                Unit
            }
            is Incoming.Proposal -> {
                buf.putInt(4)
                Unit
            }
            is Incoming.Ignored -> {
                buf.putInt(5)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}

/*
 * Converts CommitBundle to and from a buffer as the commit bytes followed by the welcome bytes,
 * with FfiConverterByteArray handling each and no tag or count of its own.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterTypeCommitBundle: FfiConverterRustBuffer<CommitBundle> {
    override fun read(buf: ByteBuffer): CommitBundle {
        return CommitBundle(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: CommitBundle): ULong {
        // The size is just the sum of the two fields' sizes because nothing else is written.
        return FfiConverterByteArray.allocationSize(value.`commit`) +
                FfiConverterByteArray.allocationSize(value.`welcome`)
    }

    override fun write(value: CommitBundle, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`commit`, buf)
        FfiConverterByteArray.write(value.`welcome`, buf)
    }
}

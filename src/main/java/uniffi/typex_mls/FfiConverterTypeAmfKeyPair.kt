/*
 * Converts AmfKeyPair to and from a buffer as its secret bytes followed by its public bytes, with
 * FfiConverterByteArray handling each.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterTypeAmfKeyPair: FfiConverterRustBuffer<AmfKeyPair> {
    override fun read(buf: ByteBuffer): AmfKeyPair {
        return AmfKeyPair(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: AmfKeyPair): ULong {
        return FfiConverterByteArray.allocationSize(value.`secret`) +
                FfiConverterByteArray.allocationSize(value.`public`)
    }

    override fun write(value: AmfKeyPair, buf: ByteBuffer) {
        // The secret-then-public order must stay in step with the argument order read uses when it
        // builds AmfKeyPair.
        FfiConverterByteArray.write(value.`secret`, buf)
        FfiConverterByteArray.write(value.`public`, buf)
    }
}

/*
 * Serialises MemberInfo as leafIndex then identity; read, write and allocationSize must all keep
 * that field order.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterTypeMemberInfo: FfiConverterRustBuffer<MemberInfo> {
    override fun read(buf: ByteBuffer): MemberInfo {
        return MemberInfo(
            FfiConverterInt.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * For a 32-byte identity this gives 4 for leafIndex plus 4 + 32 for the array, 40 bytes in
     * all.
     */
    override fun allocationSize(value: MemberInfo) = (
            FfiConverterInt.allocationSize(value.`leafIndex`) +
            FfiConverterByteArray.allocationSize(value.`identity`)
    )

    override fun write(value: MemberInfo, buf: ByteBuffer) {
            FfiConverterInt.write(value.`leafIndex`, buf)
            FfiConverterByteArray.write(value.`identity`, buf)
    }
}

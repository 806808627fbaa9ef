/*
 * Converts a list of MemberInfo to and from a buffer as a 4-byte count followed by each member in
 * list order, with FfiConverterTypeMemberInfo handling every element.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeMemberInfo: FfiConverterRustBuffer<List<MemberInfo>> {
    override fun read(buf: ByteBuffer): List<MemberInfo> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterTypeMemberInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<MemberInfo>): ULong {
        val sizeForLength = 4UL
        // The size is the 4 count bytes plus the sum of each member's own size, so an empty list
        // needs just 4 bytes.
        val sizeForItems = value.map { FfiConverterTypeMemberInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MemberInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeMemberInfo.write( it, buf)
        }
    }
}

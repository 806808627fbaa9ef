/*
 * Converts a list of UInt to and from a buffer as a 4-byte count followed by each value in list
 * order, with FfiConverterUInt handling every element.
 */
package uniffi.typex_mls

import java.nio.ByteBuffer

public object FfiConverterSequenceUInt: FfiConverterRustBuffer<List<UInt>> {
    override fun read(buf: ByteBuffer): List<UInt> {
        val len = buf.getInt()
        return List(len) {
            FfiConverterUInt.read(buf)
        }
    }

    override fun allocationSize(value: List<UInt>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterUInt.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<UInt>, buf: ByteBuffer) {
        // The count is written first so read knows how many elements to take back.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterUInt.write( it, buf)
        }
    }
}

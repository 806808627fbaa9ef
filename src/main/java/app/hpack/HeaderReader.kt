package app.hpack

import A1.t_2
import a5.E_2
import a5.k_2
import a5.n_2
import java.io.EOFException
import java.io.IOException

/**
 * Decodes an HPACK header block: keeps a dynamic table of recent entries and reads strings and
 * prefixed integers from the source.
 */
class HeaderReader(source: SessionStore) {
    val headerList = ArrayList<PinNextAction>()
    val source: E_2

    var dynamicTableByteCount: Int
    var maxDynamicTableByteCount: Int

    // Array of header table elements.
    var dynamicTable: Array<PinNextAction?>

    // Index to the topmost element in the header table.
    // The headers are inserted into the table at decreasing indexes.
    var nextDynamicIndex: Int

    var headerCount = 0 // Current size in headerTableEntries.

    init {
        this.dynamicTableByteCount = 0
        this.maxDynamicTableByteCount = 4096
        this.dynamicTable = arrayOfNulls<PinNextAction>(8)
        this.nextDynamicIndex = dynamicTable.size - 1
        this.source = a5.b_2.c(source)
    }

    /**
     * Evicts entries from the end of the header table until the given number of bytes is freed.
     * @return the count evicted
     */
    fun evictEntries(evictionCount: Int): Int {
        var j = evictionCount
        var evictedCount = 0
        if (j > 0) {
            // Walks from the oldest entry at the array end toward the newest at nextDynamicIndex +
            // 1, evicting until enough bytes are freed.
            for (i in dynamicTable.size - 1 downTo nextDynamicIndex) {
                if (j <= 0) break
                val evictedBytes: Int = dynamicTable[i]!!.size
                j -= evictedBytes
                dynamicTableByteCount -= evictedBytes
                headerCount--
                evictedCount++
            }
            // Shifts the surviving entries toward the array end so the freed slots sit below
            // nextDynamicIndex.
            System.arraycopy(dynamicTable, nextDynamicIndex + 1, dynamicTable, nextDynamicIndex + 1 + evictedCount, headerCount)

            nextDynamicIndex += evictedCount
        }
        return evictedCount
    }

    @Throws(IOException::class)
    fun getHeaderName(index: Int): n_2 {
        if (index >= 0 && index <= ModeSwitchAction.staticTable.size - 1) {
            return ModeSwitchAction.staticTable[index].name
        } else {
            // Dynamic indexes follow the static table, and the newest entry comes first. With 61
            // static entries, index 61 maps to nextDynamicIndex + 1.
            val dynamicTableIndex =
                nextDynamicIndex + 1 + (index - ModeSwitchAction.staticTable.size)
            if (dynamicTableIndex >= 0 && dynamicTableIndex < dynamicTable.size) {
                return dynamicTable[dynamicTableIndex]!!.name
            }
        }
        // The message reports the index one-based.
        throw IOException("Header index too large " + (index + 1))
    }

    /**
     * Inserting an HTTP header entry into the dynamic table.
     * Based on the size of the new entry, old table values will be evicted or the
     * entry will be cleared.
     */
    fun insertIntoDynamicTable(entry: PinNextAction) {
        // The entry is added to the decoded list even when it is too large to be stored.
        headerList.add(entry)

        val delta: Int = entry.size

        if (delta > maxDynamicTableByteCount) {
            // Remove all entries and leave dynamic table empty since the
            // single entry is larger than max.
            dynamicTable.fill(null)
            nextDynamicIndex = dynamicTable.size - 1
            headerCount = 0
            dynamicTableByteCount = 0
            return
        }

        // Zero or negative means the entry fits without eviction, and evictEntries then does
        // nothing.
        val bytesToRecover: Int = (dynamicTableByteCount + delta - maxDynamicTableByteCount)
        evictEntries(bytesToRecover)

        if (headerCount + 1 > dynamicTable.size) { // Need to grow the dynamic table.
            val doubled = arrayOfNulls<PinNextAction>(dynamicTable.size * 2)
            // Old entries move to the upper half, so the free slots are again at the low end. For
            // example, 8 slots grow to 16 and nextDynamicIndex becomes 7.
            System.arraycopy(dynamicTable, 0, doubled, dynamicTable.size, dynamicTable.size)
            nextDynamicIndex = dynamicTable.size - 1
            dynamicTable = doubled
        }
        dynamicTable[nextDynamicIndex--] = entry
        headerCount++
        dynamicTableByteCount += delta
    }

    /**
     * Reads a byte string header member according to HPACK's string definition.
     * @throws EOFException if the stream is exhausted during reading bytes.
     */
    @Throws(EOFException::class)
    fun readByteString(): n_2 {
        val firstByte: Int = source.h().toInt() and 0xff
        // The high bit flags Huffman coding, and the length uses the remaining 7-bit prefix.
        val huffmanEncoded = (firstByte and 0x80) == 0x80 // 1NNNNNNN
        val length: Long = readInt(firstByte, 0x7f.toInt()).toLong()
        if (huffmanEncoded) {
            // Walk the Huffman tree bit by bit, emitting a symbol at each leaf.
            val decoded = k_2()
            val root = Huffman.root
            var node = root
            var accumulator = 0
            var accumulatorBitCount = 0
            for (i in 0L until length) {
                val byteIn = source.h().toInt() and 0xff
                accumulator = (accumulator shl 8) or byteIn
                accumulatorBitCount += 8
                while (accumulatorBitCount >= 8) {
                    val children = node.d as Array<t_2?>?
                    node = children!![(accumulator ushr (accumulatorBitCount - 8)) and 0xff]!!
                    if (node.d == null) {
                        decoded.U(node.b)
                        // A leaf may use fewer than 8 bits, so only the bits it consumed are
                        // dropped and the rest start the next symbol.
                        accumulatorBitCount -= node.c
                        node = root
                    } else {
                        accumulatorBitCount -= 8
                    }
                }
            }
            // Decodes the leftover bits of the last byte. It stops at an inner node or a code
            // longer than the bits left, which are treated as padding.
            while (accumulatorBitCount > 0) {
                val children = node.d as Array<t_2?>?
                val child = children!![(accumulator shl (8 - accumulatorBitCount)) and 0xff]!!
                if (child.d != null || child.c > accumulatorBitCount) {
                    break
                }
                decoded.U(child.b)
                accumulatorBitCount -= child.c
                node = root
            }
            return decoded.E(decoded.b)
        } else {
            return source.j(length)
        }
    }

    /**
     * Reads a potentially variable-length integer value.
     * @param firstByte the first byte of the integer.
     * @param prefixMask a mask ANDed with [firstByte] to remove the high order bits that don't
     * belong to the integer.
     * @throws EOFException if the stream is exhausted during reading bytes.
     */
    @Throws(EOFException::class)
    fun readInt(firstByte: Int, prefixMask: Int): Int {
        val prefix: Int = firstByte and prefixMask
        // A prefix below the mask is the whole value. With mask 0x1f, first byte 0x0a gives 10.
        if (prefix < prefixMask) {
            return prefix // This was a single byte value.
        }

        // This is a multibyte value. Read 7 bits at a time.
        var result: Int = prefixMask
        var shift = 0
        while (true) {
            val b: Int = source.h().toInt() and 0xff

            val bits: Long = (b and 0x7f).toLong() shl shift
            // Rejects values that would exceed Int.MAX_VALUE, or continuation bytes past shift 28,
            // instead of wrapping around.
            if (shift > 28 || result.toLong() + bits > Int.MAX_VALUE) {
                throw IOException("HPACK integer overflow")
            }
            if ((b and 0x80) != 0) { // Equivalent to (b >= 128) since b is in [0..255].
                result += bits.toInt() // Accumulate last seven bits.
                shift += 7
            } else {
                result += bits.toInt() // Final byte.
                break
            }
        }
        return result
    }
}

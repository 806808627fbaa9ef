package uniffi.typex_mls

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

/**
 * This is a helper for safely working with byte buffers returned from the Rust code.
 * A rust-owned buffer is represented by its capacity, its current length, and a
 * pointer to the underlying data.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    // Note: `capacity` and `len` are actually `ULong` values, but JVM only supports signed values.
    // When dealing with these fields, make sure to call `toULong()`.
    @JvmField var capacity: Long = 0
    /**
     * len counts the bytes in use, and asByteBuffer exposes only those.
     */
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue: RustBuffer(), Structure.ByValue
    class ByReference: RustBuffer(), Structure.ByReference

   /**
    * Copies the fields only, so both structs then share one allocation.
    */
   internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall() { status ->
            // Note: need to convert the size to a `Long` value to make this work with JVM.
            UniffiLib.INSTANCE.ffi_typex_mls_rustbuffer_alloc(size.toLong(), status)
        }.also {
            // A null data pointer from alloc throws here rather than later in getByteBuffer.
            if(it.data == null) {
               throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
           }
        }

        /**
         * Builds the struct only. No memory is allocated or taken over here.
         */
        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            var buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall() { status ->
            UniffiLib.INSTANCE.ffi_typex_mls_rustbuffer_free(buf, status)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len.toLong())?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}

/**
 * This is a helper for safely passing byte references into the rust code.
 * It's not actually used at the moment, because there aren't many things that you
 * can take a direct pointer to in the JVM, and if we're going to copy something
 * then we might as well copy it into a `RustBuffer`. But it's here for API
 * completeness.
 *
 * The FFI ForeignBytes struct is a 32-bit length followed by a pointer to the data.
 */
@Structure.FieldOrder("len", "data")
internal open class ForeignBytes : Structure() {
    /**
     * The length is 32 bits here, unlike RustBuffer's 64-bit len.
     */
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}

package uniffi.typex_mls

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeMlsClient: FfiConverter<MlsClient, Pointer> {

    override fun lower(value: MlsClient): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): MlsClient {
        // Every lift builds a new MlsClient around the pointer, so two lifts give two distinct
        // objects.
        return MlsClient(value)
    }

    override fun read(buf: ByteBuffer): MlsClient {
        // The Rust code always writes pointers as 8 bytes, and will
        // fail to compile if they don't fit.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Always 8 bytes, the width that read and write use for the pointer.
     */
    override fun allocationSize(value: MlsClient) = 8UL

    override fun write(value: MlsClient, buf: ByteBuffer) {
        // The Rust code always expects pointers written as 8 bytes,
        // and will fail to compile if they don't fit.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

package uniffi.typex_mls

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public open class MlsClient: Disposable, AutoCloseable, MlsClientInterface
{

    /**
     * @suppress
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registering with the cleaner frees the native object if this wrapper is collected
        // without being closed.
        this.cleanable =  UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Creates an object without a connected Rust object. Any attempt to actually use
     * an object constructed this way will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The action holds a null pointer, so cleaning this instance frees nothing.
        this.cleanable =  UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Converts a native failure into MlsException before any wrapper or cleaner registration
    // exists, so a failed construction leaves nothing to free.
    @Throws(MlsException::class)
    constructor(`identity`: kotlin.ByteArray) :
        this(
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_constructor_mlsclient_new(
        FfiConverterByteArray.lower(`identity`),_status)
}
    )

    // Null only for instances built with NoPointer.
    val pointer: Pointer?

    val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // The count starts at 1, standing for the owner's own reference; destroy() removes that one,
    // and each in-flight call adds and then removes its own. The native object is freed only when
    // the count reaches 0.
    private val callCounter = AtomicLong(1L)

    // Repeated calls are no-ops. Calls already in progress keep the object alive until they
    // return.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Freeing early through the Cleanable also means the cleaner will not run the
                // action again when this object is collected.
                cleanable.clean()
            }
        }
    }

    // Delegates to destroy(), so close() and destroy() can be mixed. The lock does not guard the
    // call path, which relies on the counter.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Runs block with a native handle while keeping the object alive. Throws IllegalStateException
    // once the count has reached 0, so no call can begin after the native object is freed.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Re-read on every retry. A stale value could let a call start after the final
            // decrement, or skip an increment another thread made.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this::class::simpleName.get()} object has already been destroyed")
            }
            // Refuse to increment at Long.MAX_VALUE, because c + 1 would wrap to a negative count
            // and break the zero check.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class::simpleName.get()} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone of the handle rather than the stored pointer, so the
            // clone call happens while the count is held.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer means no native object was attached, so there is nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_typex_mls_fn_free_mlsclient(ptr, status)
                }
            }
        }
    }
    
    // Throws NullPointerException on an instance built with NoPointer.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_clone_mlsclient(pointer!!, status)
        }
    }

    // Unlike the other member operations, this returns a structured CommitBundle rather than raw
    // bytes.
    @Throws(MlsException::class)override fun `addMembers`(`gid`: kotlin.ByteArray, `keyPackages`: List<kotlin.ByteArray>):  CommitBundle {
            return FfiConverterTypeCommitBundle.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_add_members(it,
        FfiConverterByteArray.lower(`gid`),
        FfiConverterSequenceByteArray.lower(`keyPackages`),_status)
}
    })
    }
    

    /**
     * Creates a new group with the given group id.
     */
    @Throws(MlsException::class)override fun `createGroup`(`gid`: kotlin.ByteArray) =
        callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_create_group(it,
        FfiConverterByteArray.lower(`gid`),_status)
}
        }
    

    
    @Throws(MlsException::class)override fun `encrypt`(`gid`: kotlin.ByteArray, `plaintext`: kotlin.ByteArray):    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_encrypt(it,
        FfiConverterByteArray.lower(`gid`),
        FfiConverterByteArray.lower(`plaintext`),_status)
}
    })
    }
    

    @Throws(MlsException::class)override fun `epoch`(`gid`: kotlin.ByteArray):    kotlin.ULong {
            return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_epoch(it,
        FfiConverterByteArray.lower(`gid`),_status)
}
    })
    }
    

    /**
     * Exports a secret of the given length for the group, bound to a label.
     */
    @Throws(MlsException::class)override fun `exportSecret`(`gid`: kotlin.ByteArray, `label`: kotlin.String, `length`: kotlin.UInt):    kotlin.ByteArray {
            // The length is the requested number of output bytes, as an unsigned 32-bit value.
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_export_secret(it,
        FfiConverterByteArray.lower(`gid`),
        FfiConverterString.lower(`label`),
        FfiConverterUInt.lower(`length`),_status)
}
    })
    }
    

    /**
     * Serializes this client's state.
     */
    @Throws(MlsException::class)override fun `exportState`():    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_export_state(it,_status)
}
    })
    }
    

    /**
     * Generates a new key package for this client.
     */
    @Throws(MlsException::class)override fun `generateKeyPackage`():    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_generate_key_package(it,_status)
}
    })
    }
    

    @Throws(MlsException::class)override fun `members`(`gid`: kotlin.ByteArray):    List<MemberInfo> {
            return FfiConverterSequenceTypeMemberInfo.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_members(it,
        FfiConverterByteArray.lower(`gid`),_status)
}
    })
    }
    

    /**
     * Processes a message received on a group.
     */
    @Throws(MlsException::class)override fun `processIncoming`(`gid`: kotlin.ByteArray, `message`: kotlin.ByteArray):    Incoming {
            return FfiConverterTypeIncoming.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_process_incoming(it,
        FfiConverterByteArray.lower(`gid`),
        FfiConverterByteArray.lower(`message`),_status)
}
    })
    }
    

    /**
     * Joins a group from a Welcome message.
     */
    @Throws(MlsException::class)override fun `processWelcome`(`welcomeBytes`: kotlin.ByteArray):    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_process_welcome(it,
        FfiConverterByteArray.lower(`welcomeBytes`),_status)
}
    })
    }
    

    /**
     * Builds a Commit removing the members at the given leaf indices.
     */
    @Throws(MlsException::class)override fun `removeMembers`(`gid`: kotlin.ByteArray, `leafIndices`: List<kotlin.UInt>):    kotlin.ByteArray {
            // The leaf indices are passed as unsigned 32-bit values, in list order.
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_remove_members(it,
        FfiConverterByteArray.lower(`gid`),
        FfiConverterSequenceUInt.lower(`leafIndices`),_status)
}
    })
    }
    

    /**
     * Public key bytes of this client's signature key.
     */
    override fun `signaturePublicKey`():    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    // This uses the plain call without an error type, so no MlsException is declared. Other
    // failures still surface as exceptions.
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_signature_public_key(it,_status)
}
    })
    }
    

    /**
     * Rotates this client's leaf keys and returns the resulting serialized Commit.
     */
    @Throws(MlsException::class)override fun `updateKeys`(`gid`: kotlin.ByteArray):    kotlin.ByteArray {
            return FfiConverterByteArray.lift(
    callWithPointer {
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_method_mlsclient_update_keys(it,
        FfiConverterByteArray.lower(`gid`),_status)
}
    })
    }
    

    
    companion object {
        /**
         * Restores a client from serialized state.
         */
        @Throws(MlsException::class)
        fun `fromState`(`blob`: kotlin.ByteArray): MlsClient {
            // Produces a new, independently owned client. The caller must close it just like one
            // made with the constructor.
            return FfiConverterTypeMlsClient.lift(
    uniffiRustCallWithError(MlsException) { _status ->
    UniffiLib.INSTANCE.uniffi_typex_mls_fn_constructor_mlsclient_from_state(
        FfiConverterByteArray.lower(`blob`),_status)
}
    )
    }
    
    }
    
}

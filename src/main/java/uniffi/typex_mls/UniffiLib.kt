/*
 * Binds, through JNA, the native functions of the typex_mls library to Kotlin methods, and holds
 * the one loaded binding plus a shared cleaner. Arguments and byte-carrying results cross the
 * boundary as RustBuffer.ByValue structs passed by value. Most calls also take a
 * UniffiRustCallStatus as their last argument, which the native side fills in to report the
 * outcome. Object methods take a Pointer first; that pointer comes from a constructor or from
 * clone and is later released by free. The rust_future groups serve polled asynchronous results,
 * and the checksum and contract-version functions return numbers about the native interface
 * itself.
 */
package uniffi.typex_mls

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * JNA builds a proxy for this interface and resolves each method against the native symbol of the
 * same name, so a renamed method fails with a link error when it is called.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * Loaded on first access under lazy's default synchronized mode; if loading or either
         * check throws, the exception reaches the caller and the next access tries again.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // The library name comes from findLibraryName for component typex_mls, and the loaded
            // instance goes through both checks inside also before it is published, so any access
            // that returns gets an instance whose checks did not throw.
            Native.load<UniffiLib>(findLibraryName(componentName = "typex_mls"), UniffiLib::class.java)
                .also { lib: UniffiLib ->
                    uniffiCheckContractApiVersion(lib)
                    uniffiCheckApiChecksums(lib)
                }
        }

        /**
         * Has its own lazy, separate from INSTANCE's initializer; it is created on first use and
         * then shared by every caller.
         */
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiCleaner.create()
        }
    }

    /**
     * Free functions: each input is a RustBuffer.ByValue, any result comes back the same way, and
     * the trailing uniffiCallStatus is written by the native code.
     */
    fun uniffi_typex_mls_fn_func_amf_commit(`asPkDer`: RustBuffer.ByValue,`commitFrame`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_func_amf_forge(`asSkDer`: RustBuffer.ByValue,`seCertDer`: RustBuffer.ByValue,`parentState`: RustBuffer.ByValue,`contextTbs`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_func_amf_frank(`seSecKey`: RustBuffer.ByValue,`seCertDer`: RustBuffer.ByValue,`parentState`: RustBuffer.ByValue,`contextTbs`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * judge and verify each take five buffers and return a single Byte rather than a buffer.
     */
    fun uniffi_typex_mls_fn_func_amf_judge(`signedPublic`: RustBuffer.ByValue,`stateA`: RustBuffer.ByValue,`stateB`: RustBuffer.ByValue,`contextTbs`: RustBuffer.ByValue,`asRootCertsDer`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Byte
    /**
     * keygen is the only free function here with no buffer input, only the status.
     */
    fun uniffi_typex_mls_fn_func_amf_keygen(uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_func_amf_keypair_from_seed(`seed`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_func_amf_public_of(`secret`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_func_amf_verify(`signedPublic`: RustBuffer.ByValue,`myPublic`: RustBuffer.ByValue,`peerPublic`: RustBuffer.ByValue,`publicKey`: RustBuffer.ByValue,`signature`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Byte
    fun uniffi_typex_mls_fn_func_quant_address(`pub1`: RustBuffer.ByValue,`pub2`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * Methods on an MlsClient: ptr is the native object handle and must be a live pointer from a
     * constructor or from clone; most of these methods also name a group by a buffer.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_add_members(`ptr`: Pointer,`group`: RustBuffer.ByValue,`keyPackageDatas`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * create_group returns nothing, so success or failure shows only in uniffiCallStatus.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_create_group(`ptr`: Pointer,`group`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Unit
    fun uniffi_typex_mls_fn_method_mlsclient_encrypt(`ptr`: Pointer,`group`: RustBuffer.ByValue,`appMessage`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * epoch returns a plain Long instead of a buffer.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_epoch(`ptr`: Pointer,`group`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Long
    /**
     * The two constructors take no ptr and return a new native handle; new takes a config buffer
     * and from_state takes a state buffer.
     */
    fun uniffi_typex_mls_fn_constructor_mlsclient_from_state(`state`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Pointer
    fun uniffi_typex_mls_fn_constructor_mlsclient_new(`config`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Pointer
    /**
     * keyLength is passed as a raw Int, the only argument among these methods that is neither a
     * buffer nor a pointer.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_export_secret(`ptr`: Pointer,`group`: RustBuffer.ByValue,`label`: RustBuffer.ByValue,`keyLength`: Int,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_export_state(`ptr`: Pointer,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_generate_key_package(`ptr`: Pointer,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_members(`ptr`: Pointer,`group`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_process_incoming(`ptr`: Pointer,`group`: RustBuffer.ByValue,`message`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * process_welcome takes no group buffer, unlike process_incoming, and receives welcomeB64
     * directly after ptr.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_process_welcome(`ptr`: Pointer,`welcomeB64`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * clone and free have no checksum function below, unlike every other function here that takes
     * ptr or builds an object.
     */
    fun uniffi_typex_mls_fn_clone_mlsclient(`ptr`: Pointer,uniffiCallStatus: UniffiRustCallStatus, ): Pointer
    /**
     * After free, the pointer must not be passed to any function again.
     */
    fun uniffi_typex_mls_fn_free_mlsclient(`ptr`: Pointer,uniffiCallStatus: UniffiRustCallStatus, ): Unit
    /**
     * removeIndices is a buffer, so the index list crosses the boundary serialized rather than as
     * a JVM array.
     */
    fun uniffi_typex_mls_fn_method_mlsclient_remove_members(`ptr`: Pointer,`group`: RustBuffer.ByValue,`removeIndices`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_signature_public_key(`ptr`: Pointer,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun uniffi_typex_mls_fn_method_mlsclient_update_keys(`ptr`: Pointer,`group`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * Buffer management: alloc creates a buffer from a size given as a Long, from_bytes builds one
     * from a ForeignBytes struct, and free hands a buffer back to the native side.
     */
    fun ffi_typex_mls_rustbuffer_alloc(`size`: Long,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun ffi_typex_mls_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun ffi_typex_mls_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffiCallStatus: UniffiRustCallStatus, ): Unit
    /**
     * reserve returns a RustBuffer instead of updating buf in place, so callers must go on with
     * the returned value.
     */
    fun ffi_typex_mls_rustbuffer_reserve(`buf`: RustBuffer.ByValue,`additional`: Long,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    /**
     * Each future result type has four functions taking the Long handle: poll registers callback
     * with callbackData, then cancel and free, and complete, which is the only one of the four
     * with a uniffiCallStatus.
     */
    fun ffi_typex_mls_rust_future_poll_u8(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_u8(`handle`: Long,
    ): Unit
    /**
     * Unsigned results use the signed Kotlin type of the same width: u8 as Byte here, u16 as
     * Short, u32 as Int and u64 as Long.
     */
    fun ffi_typex_mls_rust_future_complete_u8(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Byte
    fun ffi_typex_mls_rust_future_poll_i8(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_i8(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_i8(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Byte
    fun ffi_typex_mls_rust_future_poll_u16(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_u16(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_u16(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Short
    fun ffi_typex_mls_rust_future_poll_i16(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_i16(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_i16(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Short
    fun ffi_typex_mls_rust_future_poll_u32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_u32(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_u32(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Int
    fun ffi_typex_mls_rust_future_poll_i32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_i32(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_i32(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Int
    fun ffi_typex_mls_rust_future_poll_u64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_u64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_u64(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Long
    fun ffi_typex_mls_rust_future_poll_i64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_i64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_i64(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Long
    fun ffi_typex_mls_rust_future_poll_f32(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_f32(`handle`: Long,
    ): Unit
    /**
     * Float and Double futures complete straight to JVM primitives.
     */
    fun ffi_typex_mls_rust_future_complete_f32(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Float
    fun ffi_typex_mls_rust_future_poll_f64(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_f64(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_complete_f64(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Double
    fun ffi_typex_mls_rust_future_poll_pointer(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_pointer(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_pointer(`handle`: Long,
    ): Unit
    /**
     * The pointer variant completes to a raw JNA Pointer.
     */
    fun ffi_typex_mls_rust_future_complete_pointer(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Pointer
    fun ffi_typex_mls_rust_future_poll_rust_buffer(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    /**
     * rust_buffer completion returns a RustBuffer.ByValue and reports through a status, like the
     * synchronous buffer functions.
     */
    fun ffi_typex_mls_rust_future_complete_rust_buffer(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): RustBuffer.ByValue
    fun ffi_typex_mls_rust_future_poll_void(`handle`: Long,`callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_cancel_void(`handle`: Long,
    ): Unit
    fun ffi_typex_mls_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * The void variant still takes uniffiCallStatus at completion but returns Unit, so only the
     * status carries the outcome.
     */
    fun ffi_typex_mls_rust_future_complete_void(`handle`: Long,uniffiCallStatus: UniffiRustCallStatus, ): Unit
    /**
     * Checksums: one Short per free function, method and constructor above, each taking no
     * arguments and no call status.
     */
    fun uniffi_typex_mls_checksum_func_amf_commit(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_forge(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_frank(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_judge(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_keygen(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_keypair_from_seed(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_public_of(
    ): Short
    fun uniffi_typex_mls_checksum_func_amf_verify(
    ): Short
    fun uniffi_typex_mls_checksum_func_quant_address(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_add_members(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_create_group(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_encrypt(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_epoch(
    ): Short
    fun uniffi_typex_mls_checksum_constructor_mlsclient_from_state(
    ): Short
    fun uniffi_typex_mls_checksum_constructor_mlsclient_new(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_export_secret(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_export_state(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_generate_key_package(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_members(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_process_incoming(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_process_welcome(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_remove_members(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_signature_public_key(
    ): Short
    fun uniffi_typex_mls_checksum_method_mlsclient_update_keys(
    ): Short
    /**
     * Returns the native contract version as an Int and, like the checksums, takes no call status.
     */
    fun ffi_typex_mls_uniffi_contract_version(
    ): Int
    
}

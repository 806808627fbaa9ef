/*
 * Kotlin-side bindings to the native typex_mls library, loaded through JNA. Each amf* function and
 * quantAddress lowers its arguments with an FfiConverter and calls the matching UniffiLib.INSTANCE
 * entry point inside uniffiRustCallWithError. The result is lifted only after
 * uniffiCheckCallStatus has turned any non-success status into an exception. findLibraryName picks
 * the library name, and the two check functions compare values reported by the loaded library with
 * constants held here. The uniffiTraitInterfaceCall helpers handle the opposite direction: they
 * record Kotlin exceptions into a status instead of throwing them.
 */
package uniffi.typex_mls

import com.sun.jna.Library
import com.sun.jna.Native

// Status codes written into UniffiRustCallStatus.code
const val UNIFFI_CALL_SUCCESS: Byte = 0
/**
 * The trait-interface helpers below write code 1 together with a lowered typed error, and code 2
 * together with the exception's toString() text.
 */
const val UNIFFI_CALL_ERROR: Byte = 1
const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

/**
 * Both byte arrays are lowered before the native call, and errors are lifted through the
 * AmfException handler.
 */
internal fun amfCommit(
    `frankKey`: ByteArray,
    `msg`: ByteArray,
): ByteArray {
    // Lifting happens outside the call wrapper, so it runs only once the status check has passed.
    return FfiConverterByteArray.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_commit(
                FfiConverterByteArray.lower(`frankKey`),
                FfiConverterByteArray.lower(`msg`),
                uniffiRustCallStatus
            )
        })
}

/**
 * The four arguments are all ByteArray, so their order must match the native signature; swapping
 * two of them still compiles but passes the wrong values.
 */
internal fun amfForge(
    `pkS`: ByteArray,
    `skR`: ByteArray,
    `pkJ`: ByteArray,
    `msg`: ByteArray,
): ByteArray {
    return FfiConverterByteArray.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_forge(
                FfiConverterByteArray.lower(`pkS`), FfiConverterByteArray.lower(`skR`),
                FfiConverterByteArray.lower(`pkJ`), FfiConverterByteArray.lower(`msg`),
                uniffiRustCallStatus
            )
        })
}

/**
 * Takes skS and pkR, where amfForge takes pkS and skR, with the same all-ByteArray risk of silent
 * swaps.
 */
internal fun amfFrank(
    `skS`: ByteArray,
    `pkR`: ByteArray,
    `pkJ`: ByteArray,
    `msg`: ByteArray,
): ByteArray {
    return FfiConverterByteArray.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_frank(
                FfiConverterByteArray.lower(`skS`), FfiConverterByteArray.lower(`pkR`),
                FfiConverterByteArray.lower(`pkJ`), FfiConverterByteArray.lower(`msg`),
                uniffiRustCallStatus
            )
        })
}

/**
 * The native boolean is lifted through FfiConverterBoolean, so a false result is an ordinary
 * return, while an error status throws instead of returning anything.
 */
internal fun amfJudge(
    `pkS`: ByteArray,
    `pkR`: ByteArray,
    `skJ`: ByteArray,
    `msg`: ByteArray,
    `sig`: ByteArray,
): Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_judge(
                FfiConverterByteArray.lower(`pkS`), FfiConverterByteArray.lower(`pkR`),
                FfiConverterByteArray.lower(`skJ`), FfiConverterByteArray.lower(`msg`),
                FfiConverterByteArray.lower(`sig`),
                uniffiRustCallStatus
            )
        })
}

/**
 * Uses uniffiRustCall, so an error status goes to UniffiNullRustCallStatusErrorHandler rather than
 * AmfException; the pair is lifted with FfiConverterTypeAmfKeyPair.
 */
internal fun amfKeygen(): AmfKeyPair {
    return FfiConverterTypeAmfKeyPair.lift(
        uniffiRustCall { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_keygen(
                uniffiRustCallStatus
            )
        })
}

/**
 * Follows the same path as amfKeygen, except that the native side also receives the lowered seed.
 */
internal fun amfKeypairFromSeed(`seed`: ByteArray): AmfKeyPair {
    return FfiConverterTypeAmfKeyPair.lift(
        uniffiRustCall { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_keypair_from_seed(
                FfiConverterByteArray.lower(`seed`),
                uniffiRustCallStatus
            )
        })
}

internal fun amfPublicOf(
    `secret`: ByteArray,
): ByteArray {
    return FfiConverterByteArray.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_public_of(
                FfiConverterByteArray.lower(`secret`),
                uniffiRustCallStatus
            )
        })
}

/**
 * Has the same shape as amfJudge except that pkJ takes the place of skJ; both functions return
 * Boolean.
 */
internal fun amfVerify(
    `pkS`: ByteArray,
    `pkR`: ByteArray,
    `pkJ`: ByteArray,
    `msg`: ByteArray,
    `sig`: ByteArray,
): Boolean {
    return FfiConverterBoolean.lift(
        uniffiRustCallWithError(AmfException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_amf_verify(
                FfiConverterByteArray.lower(`pkS`), FfiConverterByteArray.lower(`pkR`),
                FfiConverterByteArray.lower(`pkJ`), FfiConverterByteArray.lower(`msg`),
                FfiConverterByteArray.lower(`sig`),
                uniffiRustCallStatus
            )
        })
}

/**
 * Unlike the amf functions, errors go through the MlsException handler, and both inputs and the
 * result are strings converted by FfiConverterString.
 */
internal fun quantAddress(
    `classicalHex`: String,
    `dilithiumHex`: String,
): String {
    return FfiConverterString.lift(
        uniffiRustCallWithError(MlsException) { uniffiRustCallStatus ->
            UniffiLib.INSTANCE.uniffi_typex_mls_fn_func_quant_address(
                FfiConverterString.lower(`classicalHex`),
                FfiConverterString.lower(`dilithiumHex`),
                uniffiRustCallStatus
            )
        })
}

/**
 * A non-null system property wins. For componentName "typex_mls" the key read is
 * uniffi.component.typex_mls.libraryOverride. Without it the fixed name typex_mls is returned,
 * whatever componentName is.
 */
@Synchronized
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return "typex_mls"
}

/**
 * Lib is reified so that Lib::class.java is available at runtime, and JNA binds the interface's
 * methods to the named library's symbols.
 */
private inline fun <reified Lib : Library> loadIndirect(
    componentName: String
): Lib {
    return Native.load<Lib>(findLibraryName(componentName), Lib::class.java)
}

// Prefers java.lang.ref.Cleaner when the runtime has it, else falls back to JNA's cleaner
internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // The returned class is discarded; the call only probes for it, and the resulting
        // ClassNotFoundException selects the fallback.
        Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        UniffiJnaCleaner()
    }

/**
 * The native library reports its own contract version, and any value other than 26 aborts with a
 * RuntimeException.
 */
internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    if (26 != lib.ffi_typex_mls_uniffi_contract_version()) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

// Verifies that the loaded native library matches the bindings this code was generated for
internal fun uniffiCheckApiChecksums(lib: UniffiLib) {
    // Each native checksum function returns a Short, which is compared with a constant kept here;
    // the first mismatch throws, and later entries go unchecked. The checks cover nine free
    // functions, thirteen mlsclient methods and two mlsclient constructors.
    if (lib.uniffi_typex_mls_checksum_func_amf_commit() != (-9719).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_forge() != (-4564).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_frank() != (-25484).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_judge() != 19690.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_keygen() != (-12502).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_keypair_from_seed() != (-14632).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_public_of() != 8925.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_amf_verify() != (-15793).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_func_quant_address() != (-16442).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_add_members() != (-32187).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_create_group() != (-18386).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_encrypt() != 3219.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_epoch() != (-7191).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_export_secret() != (-23674).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_export_state() != 23613.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_generate_key_package() != 12452.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_members() != 18936.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_process_incoming() != (-19947).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_process_welcome() != 29971.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_remove_members() != 5285.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_signature_public_key() != 3499.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_method_mlsclient_update_keys() != 31031.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_constructor_mlsclient_from_state() != (-27866).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_typex_mls_checksum_constructor_mlsclient_new() != (-20814).toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

// Turns a non-success status into the matching exception
internal fun <E : Exception> uniffiCheckCallStatus(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    status: UniffiRustCallStatus
) {
    // On success the function returns without reading error_buf.
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // For a typed error, the handler lifts error_buf into E, and that exception is thrown.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // For a panic, a non-empty buffer is lifted as the message string; an empty buffer gets
        // the fixed text.
        if (status.error_buf.len > 0) {
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            throw InternalException("Rust panic")
        }
    } else {
        // Any other code, for example 7, produces "Unknown rust call status: 7".
        throw InternalException("Unknown rust call status: ${status.code}")
    }
}

/**
 * Passes the null handler, for calls that declare no typed error.
 */
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}

internal inline fun <U, E : Exception> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U
): U {
    // Each call gets a fresh status, which the native function fills in through the callback's
    // argument.
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    // The check runs after the callback returns, so returnValue is dropped whenever an exception
    // is thrown here.
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

/**
 * Runs Kotlin code for a native caller. Any Exception from makeCall or writeReturn is stored as
 * code 2, with e.toString() lowered into error_buf, instead of propagating. Throwables that are
 * not Exceptions are not caught.
 */
internal inline fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        callStatus.error_buf = FfiConverterString.lower(e.toString())
    }
}

internal inline fun <T, reified E : Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        // E is reified so that this runtime type test works. A matching exception becomes code 1
        // with lowerError's buffer; anything else becomes code 2 with its string form.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            callStatus.error_buf = lowerError(e)
        } else {
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(e.toString())
        }
    }
}

// Runs the block and always destroys the receiver afterwards, ignoring errors from destroy
inline fun <T : Disposable?, R> T.use(block: (T) -> R): R =
    try {
        block(this)
    } finally {
        try {
            // The safe call skips destroy for a null receiver, and an exception from block still
            // propagates once destroy has run.
            this?.destroy()
        } catch (e: Throwable) {
        }
    }

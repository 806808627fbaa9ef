/*
 * Exception subclass that carries only its message string.
 */
package uniffi.typex_mls

class InternalException(message: String) : kotlin.Exception(message)

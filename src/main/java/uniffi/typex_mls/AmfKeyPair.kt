/*
 * Mutable holder that pairs secret and public key bytes.
 */
package uniffi.typex_mls

data class AmfKeyPair (
    var `secret`: kotlin.ByteArray, 
    var `public`: kotlin.ByteArray
) {
    
    companion object
}

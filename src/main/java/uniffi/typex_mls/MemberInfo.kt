/*
 * Mutable pair of a leaf index and identity bytes, as members returns.
 */
package uniffi.typex_mls

data class MemberInfo (
    var `leafIndex`: kotlin.Int, 
    var `identity`: kotlin.ByteArray
) {
    
    companion object
}

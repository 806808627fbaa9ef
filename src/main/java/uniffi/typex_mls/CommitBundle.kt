/*
 * Mutable holder for commit and welcome bytes, as addMembers returns.
 */
package uniffi.typex_mls

data class CommitBundle (
    var `commit`: kotlin.ByteArray, 
    var `welcome`: kotlin.ByteArray
) {
    
    companion object
}

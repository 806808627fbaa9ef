/*
 * Result of processIncoming: Application carries plaintext bytes, while CommitApplied,
 * CommitRejected, Proposal and Ignored carry no data.
 */
package uniffi.typex_mls

sealed class Incoming {
    
    data class Application(
        val `plaintext`: kotlin.ByteArray) : Incoming() {
        companion object
    }
    
    object CommitApplied : Incoming()
    
    
    object CommitRejected : Incoming()
    
    
    object Proposal : Incoming()
    
    
    object Ignored : Incoming()
    
    

    
    companion object
}

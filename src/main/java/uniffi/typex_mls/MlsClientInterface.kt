/*
 * Operations of the MLS client, each keyed by a `gid` byte array except exportState,
 * generateKeyPackage, processWelcome and signaturePublicKey. Commits, welcomes and messages cross
 * the boundary as raw bytes.
 */
package uniffi.typex_mls

public interface MlsClientInterface {
    
    /**
     * Gives back commit and welcome bytes together in one CommitBundle.
     */
    fun `addMembers`(`gid`: kotlin.ByteArray, `keyPackages`: List<kotlin.ByteArray>): CommitBundle
    
    fun `createGroup`(`gid`: kotlin.ByteArray)
    
    fun `encrypt`(`gid`: kotlin.ByteArray, `plaintext`: kotlin.ByteArray): kotlin.ByteArray
    
    fun `epoch`(`gid`: kotlin.ByteArray): kotlin.ULong
    
    fun `exportSecret`(`gid`: kotlin.ByteArray, `label`: kotlin.String, `length`: kotlin.UInt): kotlin.ByteArray
    
    fun `exportState`(): kotlin.ByteArray
    
    fun `generateKeyPackage`(): kotlin.ByteArray
    
    fun `members`(`gid`: kotlin.ByteArray): List<MemberInfo>
    
    fun `processIncoming`(`gid`: kotlin.ByteArray, `message`: kotlin.ByteArray): Incoming
    
    fun `processWelcome`(`welcomeBytes`: kotlin.ByteArray): kotlin.ByteArray
    
    /**
     * Members are named by leaf index, the value members reports in MemberInfo.leafIndex.
     */
    fun `removeMembers`(`gid`: kotlin.ByteArray, `leafIndices`: List<kotlin.UInt>): kotlin.ByteArray
    
    fun `signaturePublicKey`(): kotlin.ByteArray
    
    fun `updateKeys`(`gid`: kotlin.ByteArray): kotlin.ByteArray
    
    companion object
}

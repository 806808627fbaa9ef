package app.federation

/**
 * A federated handle.
 * [handle] is the local part, [homeDomain] the home server domain,
 * or null if only the local part was provided.
 */
data class FederatedAddress(val handle: String, val homeDomain: String?) {
    /**
     * Empty companion allows extension functions on the type.
     */
    companion object
}

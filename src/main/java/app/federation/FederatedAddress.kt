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

/**
 * Parses "handle@domain" (a leading "@" is ignored); without "@" the whole text is the handle and
 * the domain is null. The last "@" separates the two.
 */
fun FederatedAddress.Companion.parse(address: String): FederatedAddress {
    val text = address.trim().removePrefix("@")
    val at = text.lastIndexOf('@')
    if (at < 0) return FederatedAddress(text, null)
    return FederatedAddress(text.substring(0, at), text.substring(at + 1).takeIf { it.isNotBlank() })
}

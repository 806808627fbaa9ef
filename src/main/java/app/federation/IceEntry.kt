package app.federation

/** ICE server entry. */
data class IceEntry(
    val urls: List<String>,
    val username: String?,
    val credential: String?,
)

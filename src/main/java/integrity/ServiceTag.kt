package integrity

/** Names a service. */
data class ServiceTag(val name: String)

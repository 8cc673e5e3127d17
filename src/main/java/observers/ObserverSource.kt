package observers

/** Resolves a host name. */
interface ObserverSource {
    fun resolveHost(name: String, fallback: String?): String?
}

package core.app.common.model

/** An entity known by the key of [identifier]. */
interface Identifiable {
    fun identifier(): Any
}

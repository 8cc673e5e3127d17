package core.data.model.base

/** An entity known by its [id]. */
interface Identifiable {
    val id: Long
}

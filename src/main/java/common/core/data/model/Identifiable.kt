package common.core.data.model

/** An entity known by its [id]. */
interface Identifiable {
    val id: Long
}

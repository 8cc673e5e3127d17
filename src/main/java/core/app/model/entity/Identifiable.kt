package core.app.model.entity

/** An entity known by its [id]; [isSameAs] tells whether two are the same one. */
interface Identifiable {
    val id: Long

    fun isSameAs(other: Identifiable): Boolean
}

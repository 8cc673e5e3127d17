package core.common.model.entity

/** An entity known by the key of [entityId]; [isSameEntity] tells whether two are the same one. */
interface Identifiable {
    fun entityId(): Any

    fun isSameEntity(other: Identifiable): Boolean
}

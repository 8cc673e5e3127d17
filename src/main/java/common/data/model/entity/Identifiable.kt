package common.data.model.entity

/** An entity known by the key of [id]; [isSameEntity] tells whether two are the same one. */
interface Identifiable {
    fun id(): Any

    fun isSameEntity(other: Identifiable?): Boolean
}

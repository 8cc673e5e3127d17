package common.core.base.model

/** An entity known by its [id] of type [Id]. */
interface Identifiable<Id> {
    val id: Id
}

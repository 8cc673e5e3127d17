package model

/** Something that has an [id] unique among things of its kind. */
interface Identifiable<Id> {
    val id: Id
}

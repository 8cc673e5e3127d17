package lib.core.common.model

/** An item known by the key of [identity]; [isSameItem] tells whether two are the same one. */
interface Identifiable {
    fun identity(): Any

    fun isSameItem(other: Identifiable): Boolean
}

package navigation

/** A screen shown over others (a dialog, the candy shop) that its children can close. */
interface Dismissible {
    fun dismiss()
}

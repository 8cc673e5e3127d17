package app.items

/** The error row of a sectioned screen: a section that failed to load (not for a logged-out user). */
class ErrorItem : ResultItem() {
    override val id: Any
        get() = -7L
}

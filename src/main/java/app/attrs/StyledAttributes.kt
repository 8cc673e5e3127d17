package app.attrs

/** Styled attributes whose colours and drawables are resolved the AppCompat way. */
typealias StyledAttributes = androidx.appcompat.widget.TintTypedArray

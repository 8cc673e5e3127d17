package functions

/** Something to do, with no argument and no result (a click, an animation end). */
typealias Action = () -> Unit

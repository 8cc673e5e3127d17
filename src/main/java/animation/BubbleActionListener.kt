package animation

/** What the floating bubble's view asks of the service that shows it. */
interface BubbleActionListener {
    /** Moves the bubble's window to the view's new position; isDragging is true while dragged. */
    fun updateLayoutParams(isDragging: Boolean)

    /** Removes the bubble and stops the service. */
    fun finishService(force: Boolean)
}

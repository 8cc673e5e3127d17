package ordering

/** An item ordered by its [priority], lowest first. */
interface PrioritizedItem {
    val priority: Int
}

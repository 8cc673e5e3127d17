package playerevent

/**
 * Wraps a list of player events as one value with data class equality.
 */
data class PlayerEventList(val events:List<PlayerEvent>)

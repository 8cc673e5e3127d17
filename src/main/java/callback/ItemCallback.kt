package callback

/** What a list row runs once its nested list has taken new items. */
typealias ItemCallback = () -> Any

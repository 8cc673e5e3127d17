package fallbacks

/** A fallback holding [value]. */
data class FallbackValue(val value: Int)

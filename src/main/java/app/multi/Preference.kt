/*
 * Holds a key paired with an optional numeric value, which may be null.
 */
package app.multi

data class Preference(
    val key: String,
    val value: Long?
)

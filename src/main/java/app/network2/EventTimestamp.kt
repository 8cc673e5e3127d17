/*
 * Host and time of one failed request, compared by all three fields.
 */
package app.network2

import org.threeten.bp.Instant

data class EventTimestamp(
    val url: String,
    val occurrenceTimestamp: Instant,
    val isError: Boolean = true
)

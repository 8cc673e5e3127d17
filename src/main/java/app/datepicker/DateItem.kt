/*
 * Pairs one picker day with its selection flag; null reads as unselected.
 */
package app.datepicker

import org.threeten.bp.ZonedDateTime

data class DateItem(
    val date: ZonedDateTime,
    var selected: Boolean?,
)

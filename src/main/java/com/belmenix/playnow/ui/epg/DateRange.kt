package com.belmenix.playnow.ui.epg

import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.datasource2.EpgQuery
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** A span of time the EPG shows, from [start] to [end]. */
data class DateRange(val start: ZonedDateTime, val end: ZonedDateTime)

/** The source's data, as the EPG screen names it. */
internal val DataSource.live: LiveData<*> get() = data

/** The bounds of an EPG query, in the device's zone. */
internal val EpgQuery.start: ZonedDateTime get() = since.atZone(ZoneId.systemDefault())
internal val EpgQuery.end: ZonedDateTime get() = till.atZone(ZoneId.systemDefault())

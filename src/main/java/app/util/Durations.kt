package app.util

import app.datasource.DataSource
import app.refresh.MinimumRefreshDelay
import org.threeten.bp.Duration

/** The source, refreshed no more often than once per [minExpectedDelay]. */
fun DataSource.withDuration(minExpectedDelay: Duration) = MinimumRefreshDelay(this, minExpectedDelay)

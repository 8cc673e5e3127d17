/*
 * Two extension names that wrap a DataSource in a MinimumRefreshDelayDataSource using the given
 * minimum delay.
 */
package com.belmenix.common.data.source.util.minrefreshdelay

import com.belmenix.common.data.source.DataSource
import org.threeten.bp.Duration

/** This source, refreshed at most once every [minDelay]. */
fun <T> DataSource<T>.withMinimumRefreshDelay(minDelay: Duration): DataSource<T> =
    MinimumRefreshDelayDataSource(this, minDelay)

/**
 * Shorter name that builds the same wrapper as withMinimumRefreshDelay.
 */
fun <T> DataSource<T>.withMinRefreshDelay(minDelay: Duration): DataSource<T> = withMinimumRefreshDelay(minDelay)

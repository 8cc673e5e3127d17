package com.belmenix.common.data.source.util.minrefreshdelay

import com.belmenix.common.data.source.DataSource
import org.threeten.bp.Duration

/** The name the Koin definitions use for [withMinimumRefreshDelay]. */
fun <T> DataSource<T>.wrap(minDelay: Duration): DataSource<T> = withMinimumRefreshDelay(minDelay)

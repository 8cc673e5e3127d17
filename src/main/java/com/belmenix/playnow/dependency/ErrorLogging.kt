/*
 * Provides a shared handler that forwards data source errors to logError.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSourceException

/**
 * A null error is skipped by the safe call, so nothing is logged.
 */
internal val ErrorLogging: (e: DataSourceException?) -> Unit = { error -> error?.let(::logError) }

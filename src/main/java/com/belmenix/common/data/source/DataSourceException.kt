package com.belmenix.common.data.source

import app.datasource.DataSource

/**
 * [Exception] that can be used by [DataSource] when error occurs.
 *
 * @param dataSource [DataSource] that produced error
 * @param cause cause of error
 */
class DataSourceException(val dataSource: DataSource, cause: Throwable) : Exception(dataSource.toString(), cause)

/*
 * Routes each error given to handleError into one of three abstract callbacks. Null clears the
 * error, a DataSourceException goes to onDataSourceError with its data source, and anything else
 * goes to showError. Subclasses call notifyRetryListener when a retry is requested.
 */
package com.belmenix.common.data.error

import androidx.annotation.MainThread
import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

abstract class DataSourceErrorIndicator : ErrorHandler {
    /**
     * By default a retry refreshes the data source; setting this to null makes notifyRetryListener
     * do nothing.
     */
    var retryListener: ((dataSource: DataSource) -> Unit)? = { dataSource ->
        dataSource.refresh()
    }

    override fun handleError(throwable: Throwable?) {
        when (throwable) {
            null -> {
                onErrorCleared()
            }
            is DataSourceException -> {
                onDataSourceError(throwable.dataSource, throwable)
            }
            else -> {
                showError(throwable)
            }
        }
    }

    abstract fun showError(throwable: Throwable)
    abstract fun onErrorCleared()
    abstract fun onDataSourceError(dataSource: DataSource, dataSourceError: DataSourceException)

    @MainThread
    open fun notifyRetryListener(dataSource: DataSource) {
        retryListener?.invoke(dataSource)
    }
}

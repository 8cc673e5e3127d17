package app.datasource.state

import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException
import errors.ErrorReporter

/**
 * Shows a data source's state: [setError] picks the view for the current error (none, a source's error that can be
 * retried, or any other failure); [retry] hands the source to [onRetry].
 */
open class DataSourceStateObserver : ErrorReporter {

    /** Called with the source whose error the user retries. */
    var onRetry: ((DataSource) -> Unit)? = null

    /** A source failed with [dataSourceError]; the view offers to retry [dataSource]. */
    open fun showError(dataSource: DataSource, dataSourceError: DataSourceException) {}

    /** No error (any more): the content shows while the source loads. */
    open fun showLoading() {}

    /** A failure that no source can retry. */
    open fun showFailure(error: Throwable) {}

    open fun setError(e: Throwable?) {
        when (e) {
            null -> showLoading()
            is DataSourceException -> showError(e.dataSource, e)
            else -> showFailure(e)
        }
    }

    /** Errors reported to it go to [setError]. */
    override fun onError(error: Throwable?) = setError(error)

    open fun retry(dataSource: DataSource) {
        onRetry?.invoke(dataSource)
    }
}

/*
 * Wraps a state view controller as a data source state observer and forwards loading, error and
 * failure display to it unchanged. The delegate's retry hook is wired back to this observer's
 * retry. Only setError adds behaviour: it logs each non-null error before forwarding.
 */
package com.belmenix.playnow.ui.util

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import app.datasource.DataSource
import app.datasource.state.DataSourceStateObserver
import app.tv.ui.StateViewController

class LoggingDataSourceErrorIndicator(
    delegate: StateViewController
) : DataSourceStateObserver() {

    private val delegate: DataSourceStateObserver = delegate

    init {
        delegate.onRetry = ::retry
    }

    override fun showError(dataSource: DataSource, dataSourceError: DataSourceException) {
        delegate.showError(dataSource, dataSourceError)
    }

    override fun showLoading() {
        delegate.showLoading()
    }

    override fun showFailure(error: Throwable) {
        delegate.showFailure(error)
    }

    override fun setError(e: Throwable?) {
        // A null error clears the error state, so it is forwarded without logging.
        if (e != null)
            AppLogger.instance.i("n7.ERROR", "DataSource error", e)
        delegate.setError(e)
    }
}

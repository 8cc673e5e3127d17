package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import org.threeten.bp.Duration

/**
 * A wrapper around [DataSource], which re-triggers the request through [AutoRetryHelper]
 * by calling [DataSource.refresh] on the delegate.
 *
 * @param delegate the [DataSource], which this class is wrapping.
 * @param initialBackoff initial retry back-off.
 * @param maxBackoff upper limit for retry back-off.
 */
class AutoRetryDataSource<T : Any>(
    private val delegate: DataSource<T>,
    initialBackoff: Duration = Duration.ofMinutes(1),
    maxBackoff: Duration = Duration.ofHours(1),
) : DataSource<T> {
    /**
     * The helper gets the delegate, not this wrapper, so retries run the delegate's request
     * directly. The fallback re-triggers it with refresh.
     */
    private val autoRetryHelper = AutoRetryHelper(
        dataSource = delegate,
        initialBackoff = initialBackoff,
        maxBackoff = maxBackoff,
        fallbackRetry = { delegate.refresh() },
    )

    /**
     * Data and error come straight from the delegate, so observers see retried results without
     * re-subscribing.
     */
    override val data: LiveData<out T?>
        get() = delegate.data

    override fun clear() = delegate.clear()

    override fun refresh() = delegate.refresh()

    override val error: LiveData<out DataSourceException?>
        get() = delegate.error
}

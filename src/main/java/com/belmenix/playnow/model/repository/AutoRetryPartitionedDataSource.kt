/*
 * Wraps a PartitionedDataSource, forwarding its calls to the delegate while recording each loaded
 * query. The AutoRetryHelper fallback replays a load for every recorded query.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import org.threeten.bp.Duration

class AutoRetryPartitionedDataSource<T : Any, Q>(
    private val delegate: PartitionedDataSource<T, Q>,
    initialBackoff: Duration = Duration.ofMinutes(1),
    maxBackoff: Duration = Duration.ofHours(1),
) : PartitionedDataSource<T, Q>() {
    /**
     * Duplicate queries collapse into one entry, and clear leaves this set untouched.
     */
    private var lastQuery: Set<Q> = emptySet()

    private val autoRetryHelper = AutoRetryHelper(
        dataSource = delegate,
        initialBackoff = initialBackoff,
        maxBackoff = maxBackoff,
        fallbackRetry = {
            for (query in lastQuery) {
                // Queries replay in first-load order, because Set plus keeps insertion order;
                // loads of a, b, a replay as a then b.
                delegate.load(query)
            }
        },
    )

    override fun load(query: Q) {
        // The query is recorded before delegating, so it is kept even if delegate.load throws.
        lastQuery = lastQuery + query
        delegate.load(query)
    }

    override fun queries(): Collection<Q> = delegate.queries()

    override val data: LiveData<out T?>
        get() = delegate.data

    override fun clear() = delegate.clear()

    override val error: LiveData<out DataSourceException?>
        get() = delegate.error
}

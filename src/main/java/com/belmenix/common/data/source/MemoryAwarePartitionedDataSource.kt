/*
 * Wraps a partitioned source so that system memory pressure clears it, while queries go straight
 * to the delegate. At construction, an application component callback is registered and held
 * through a weak reference. On low memory, or on a trim level at or above trimLevel other than
 * UI_HIDDEN, it clears the delegate. It then writes a ClearedByMemoryTrimException into the
 * mediator that also forwards the delegate's own errors.
 */
package com.belmenix.common.data.source

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.lang.ref.WeakReference

/** Clears delegate data source when system memory pressure occurs. */
class MemoryAwarePartitionedDataSource<T, Q>(
    private val delegate: PartitionedDataSource<T, Q>,
    application: Application,
    trimLevel: Int = defaultTrimLevel()
) : PartitionedDataSource<T, Q>() {
    /**
     * Read once at construction, so this stays the LiveData the delegate held at that moment.
     */
    override val data: LiveData<out T?> = delegate.data

    override val errors = MediatorLiveData<DataSourceException?>().apply {
        // Delegate errors are forwarded only while this mediator has an active observer, because
        // MediatorLiveData follows its sources only then.
        addSource(delegate.errors) { value = it }
    }

    init {
        val ref = WeakReference(this)
        application.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {}

            override fun onLowMemory() {
                // Once the source is collected, the callback removes itself, so it stops firing
                // for a dead source.
                val source = ref.get() ?: return application.unregisterComponentCallbacks(this)
                Log.w(TAG, "Low memory; clearing ${source.delegate}")

                source.clearAndReport(null)
            }

            override fun onTrimMemory(level: Int) {
                val source = ref.get() ?: return application.unregisterComponentCallbacks(this)
                if (level >= trimLevel && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Log.w(TAG, "Trim memory level $level; clearing ${source.delegate}")

                    source.clearAndReport(level)
                }
            }
        })
    }

    private fun clearAndReport(level: Int?) {
        clear()

        // errors.value uses LiveData setValue, which must run on the main thread; the error is set
        // after clear() so it explains the emptied data.
        errors.value = DataSourceException(this, ClearedByMemoryTrimException(level))
    }

    override fun clear() {
        delegate.clear()
    }

    override fun getQueries(): Collection<Q> = delegate.getQueries()

    override fun addQuery(query: Q) {
        delegate.addQuery(query)
    }

    override fun toString(): String = "MemoryAware($delegate)"

    companion object {
        const val TAG = "n7.MemoryAwareDS"
    }
}

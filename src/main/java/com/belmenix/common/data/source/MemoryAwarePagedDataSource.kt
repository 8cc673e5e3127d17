/*
 * Wraps a paged source so that system memory pressure clears it, while paging calls, page size and
 * loading state go straight to the delegate. An application component callback, registered at
 * construction and held through a weak reference, reacts to low-memory and severe trim events. It
 * clears the delegate and then reports a ClearedByMemoryTrimException as an error naming this
 * wrapper.
 */
package com.belmenix.common.data.source

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.LiveData
import com.belmenix.common.lifecycle.map
import java.lang.ref.WeakReference

/** Clears delegate data source when system memory pressure occurs. */
class MemoryAwarePagedDataSource<T>(
    private val delegate: PagedDataSource2<T>,
    application: Application,
    trimLevel: Int = defaultTrimLevel()
) : PagedDataSource2<T> {

    override val data: LiveData<out T?>
        get() = delegate.data

    /**
     * Each non-null delegate error is wrapped in a new DataSourceException that names this source;
     * null stays null, so a cleared error also reaches observers.
     */
    override val errors = delegate.errors.map { error -> error?.let { DataSourceException(this, it) } }

    override fun getPage(): Int = delegate.getPage()

    override fun prefetch() = delegate.prefetch()

    override fun hasMore(): Boolean = delegate.hasMore()

    /**
     * Reads and writes both act on the delegate's value, so this wrapper holds no page size of its
     * own.
     */
    override var pageSize: Int
        get() = delegate.pageSize
        set(value) { delegate.pageSize = value }

    override fun loadPrevious() = delegate.loadPrevious()

    override fun setAutoLoad(autoLoad: Boolean) {
        delegate.setAutoLoad(autoLoad)
    }

    override fun getLoadingState(): LiveData<Boolean> = delegate.getLoadingState()

    init {
        // The weak reference stops the application's callback from keeping this source alive; once
        // the source is collected, the callback unregisters itself on its next call.
        val ref = WeakReference(this)
        application.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {}

            override fun onLowMemory() {
                val source = ref.get() ?: return application.unregisterComponentCallbacks(this)
                Log.w(TAG, "Low memory; clearing ${source.delegate}")

                source.clearAndReport(null)
            }

            override fun onTrimMemory(level: Int) {
                val source = ref.get() ?: return application.unregisterComponentCallbacks(this)
                // The callback compares against the constructor's trimLevel, which it captures,
                // because this class has no trimLevel property; UI_HIDDEN (20) never clears.
                if (level >= trimLevel && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Log.w(TAG, "Trim memory level $level; clearing ${source.delegate}")

                    source.clearAndReport(level)
                }
            }
        })
    }

    private fun clearAndReport(level: Int?) {
        clear()

        // The error is set after clear() so observers see why the data vanished; on the low-memory
        // path, level is null.
        errors.value = DataSourceException(this, ClearedByMemoryTrimException(level))
    }

    override fun clear() {
        delegate.clear()
    }

    override fun reload() {
        delegate.reload()
    }

    override fun toString(): String = "MemoryAware($delegate)"

    companion object {
        const val TAG = "n7.MemoryAwareDS"
    }
}

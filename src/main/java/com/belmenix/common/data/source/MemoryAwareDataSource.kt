/*
 * Wraps a data source so that system memory pressure clears it. At construction, a component
 * callback is registered on the application to watch low-memory and trim events. When an event is
 * severe enough, the callback clears the delegate and pushes a ClearedByMemoryTrimException into
 * the errors stream. Data is read straight from the delegate, and delegate errors are forwarded
 * into that same stream, so observers see both kinds.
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
open class MemoryAwareDataSource<T>(
    private val delegate: DataSource<T>,
    application: Application,
    val trimLevel: Int = defaultTrimLevel()
) : DataSource<T> {
    override val data: LiveData<out T?>
        get() = delegate.data

    override val errors = MediatorLiveData<DataSourceException?>().apply {
        addSource(delegate.errors) { value = it }
    }

    init {
        // The application holds the callback, so a weak reference keeps the callback from keeping
        // this source alive; once the source is collected, the next callback unregisters itself.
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
                // UI_HIDDEN is skipped even when it is at or above trimLevel; for example, with
                // trimLevel 10, level 20 keeps the data but 40 clears it.
                if (level >= source.trimLevel && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Log.w(TAG, "Trim memory level $level; clearing ${source.delegate}")

                    source.clearAndReport(level)
                }
            }
        })
    }

    private fun clearAndReport(level: Int?) {
        clear()

        // A null level marks the low-memory path; the error is set after clear(), so observers
        // learn why the data vanished.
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

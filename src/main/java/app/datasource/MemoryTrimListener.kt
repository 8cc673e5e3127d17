/*
 * Clears a MemoryAwareDataSource on memory pressure as MemoryTrimCallbacks does. It holds the
 * source only weakly, so registering with the application does not keep it alive.
 */
package app.datasource

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.util.Log
import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException
import java.lang.ref.WeakReference

class MemoryTrimListener(dataSource: MemoryAwareDataSource, private val application: Application) : ComponentCallbacks2 {
    private val ref = WeakReference(dataSource)

    override fun onTrimMemory(level: Int) {
        // Once the source has been collected, the next callback unregisters this listener and
        // stops.
        val dataSource = ref.get() ?: return application.unregisterComponentCallbacks(this)
        // The threshold is the source's own limit, not a value stored here.
        if (level >= dataSource.limit && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.w("n7.MemoryAwareDS", "Trim memory level $level; clearing ${dataSource.source}")
            dataSource.clear()
            dataSource.mediator.value = DataSourceException(dataSource, ClearedByMemoryTrimException(level))
        }
    }

    override fun onLowMemory() {
        val dataSource = ref.get() ?: return application.unregisterComponentCallbacks(this)
        Log.w("n7.MemoryAwareDS", "Low memory; clearing ${dataSource.source}")
        dataSource.clear()
        dataSource.mediator.value = DataSourceException(dataSource, ClearedByMemoryTrimException(null))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}

/*
 * These component callbacks clear a memory-aware source under memory pressure. They then set its
 * status to a DataSourceException wrapping ClearedByMemoryTrimException, so observers learn why
 * the data vanished. The exception carries the trim level, or null for low memory. Both branches
 * take the same steps, and kind only chooses the cast.
 */
package app.datasource

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.util.Log
import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException

/**
 * Clears [source] on memory pressure; [kind] 0 handles a [MemoryAwarePagedSource],
 * any other value a [MemoryAwareSourceWrapper].
 */
class MemoryTrimCallbacks(
    val source: DataSource,
    val minTrimLevel: Int,
    val kind: Int,
) : ComponentCallbacks2 {

    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN only reports that the UI went to the background, so it never
        // clears, even at or above minTrimLevel. Levels below minTrimLevel are ignored.
        if (level >= minTrimLevel && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            when (kind) {
                0 -> {
                    // A source whose class does not match kind makes this cast throw
                    // ClassCastException.
                    val dataSource = source as MemoryAwarePagedSource
                    Log.w("n7.MemoryAwareDS", "Trim memory level $level; clearing ${dataSource.source}")
                    dataSource.clear()
                    // Assigning value directly needs the main thread, which is where the system
                    // delivers these callbacks.
                    dataSource.status.value = DataSourceException(dataSource, ClearedByMemoryTrimException(level))
                }

                else -> {
                    val dataSource = source as MemoryAwareSourceWrapper
                    Log.w("n7.MemoryAwareDS", "Trim memory level $level; clearing ${dataSource.source}")
                    dataSource.clear()
                    dataSource.status.value = DataSourceException(dataSource, ClearedByMemoryTrimException(level))
                }
            }
        }
    }

    /**
     * Low memory clears whatever minTrimLevel is.
     */
    override fun onLowMemory() {
        when (kind) {
            0 -> {
                val dataSource = source as MemoryAwarePagedSource
                Log.w("n7.MemoryAwareDS", "Low memory; clearing ${dataSource.source}")
                dataSource.clear()
                dataSource.status.value = DataSourceException(dataSource, ClearedByMemoryTrimException(null))
            }

            else -> {
                val dataSource = source as MemoryAwareSourceWrapper
                Log.w("n7.MemoryAwareDS", "Low memory; clearing ${dataSource.source}")
                dataSource.clear()
                dataSource.status.value = DataSourceException(dataSource, ClearedByMemoryTrimException(null))
            }
        }
    }

    /**
     * Configuration changes leave the source alone.
     */
    override fun onConfigurationChanged(configuration: Configuration) {}
}

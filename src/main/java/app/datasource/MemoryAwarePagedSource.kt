package app.datasource

import android.app.Application
import app.datasource2.PagedListMerger
import app.livedata.map

class MemoryAwarePagedSource(
    source: PagedListMerger<*>,
    application: Application,
    minTrimLevel: Int,
) : ClearableDataSource {

    val source: ClearableDataSource = source

    override val data get() = source.data
    /**
     * The memory callbacks write their exception into this status, so it must be initialized
     * before the init block registers them.
     */
    override val status = source.status.map { it }
    override val isActive get() = source.isActive

    private val trimCallbacks = MemoryTrimCallbacks(this, minTrimLevel, 0)
    private val trimApplication = application

    init {
        // This is registered with the application, so the callbacks live until this object
        // is released. Kind 0 makes them treat this object as a MemoryAwarePagedSource.
        application.registerComponentCallbacks(trimCallbacks)
    }

    override fun clear() = source.clear()

    override fun release() = run {
        trimApplication.unregisterComponentCallbacks(trimCallbacks)
        source.release()
    }

    override fun refresh() = source.refresh()

    override fun trimMemory() = source.trimMemory()

    override fun toString() = "MemoryAware($source)"

    companion object
}

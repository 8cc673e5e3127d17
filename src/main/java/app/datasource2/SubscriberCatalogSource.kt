package app.datasource2

import app.datasource.DataSource

/**
 * A subscriber's paged catalog (the user's vouchers) that can load page after page until
 * [isFullyLoaded]; [awaitingFullLoad] is set while [loadAllData] is under way.
 */
interface SubscriberCatalogSource : DataSource {
    var awaitingFullLoad: Boolean
    val isFullyLoaded: Boolean
    fun loadAllData()
}

/** Kind 2: the next [SubscriberCatalogSource.loadAllData] step, run on the main thread. */
class SubscriberActionRunnable(val source: SubscriberCatalogSource, val kind: Int) : Runnable, () -> Unit {
    override fun run() = source.loadAllData()

    override fun invoke() = run()
}

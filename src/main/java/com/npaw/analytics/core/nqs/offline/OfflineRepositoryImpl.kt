/*
 * Decides which analytics requests are saved to a local database instead of being sent, and saves
 * them. Views in offline mode are held in an in-memory list that shouldStoreRequest and
 * storeRequest both read. Storing a "start" or "init" request puts its view in that list, and
 * saving a "stop" request takes it out. The database helper counts, lists and deletes the saved
 * requests.
 */
package com.npaw.analytics.core.nqs.offline

import com.npaw.UnifiedPlugin
import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.video.adapter.offline.OfflineRepository
import com.npaw.analytics.video.adapter.persistance.RequestDataOpenHelper
import com.npaw.extensions.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OfflineRepositoryImpl(private val unifiedPlugin: UnifiedPlugin) : OfflineRepository {
    private val db: RequestDataOpenHelper = RequestDataOpenHelper(unifiedPlugin.core.context)

    // Views currently being stored offline
    private val offlineViewsList = arrayListOf<Long>()
    private fun isStartersServices(service: String): Boolean =
        service == "start" || service == "init"

    private fun isViewOfflineMode(it: Long) = offlineViewsList.contains(it)
    private fun removeViewOfflineMode(it: Long) {
        offlineViewsList.remove(it)
    }

    private fun setViewOfflineMode(it: Long) {
        offlineViewsList.add(it)
    }

    override fun countOfflineRequests(): Int {
        return db.countViews()
    }

    override fun getAllOfflineRequest(): List<RequestData> {
        return db.allOfflineViews
    }

    override fun isOfflineEnabled(): Boolean {
        return unifiedPlugin.analyticsOptions.isOffline
    }

    override fun removeOfflineRequest(requestData: RequestData) {
        requestData.viewId?.let {
            db.deleteRequestsByViewId(it.toLong())
        }
    }

    /**
     * A request with no view id is never stored. Otherwise it is stored when its view is already
     * offline, or when offline mode is enabled and the event is "start" or "init".
     */
    override fun shouldStoreRequest(requestData: RequestData): Boolean {
        return requestData.viewId?.let {
            isViewOfflineMode(it) || (isOfflineEnabled() && isStartersServices(requestData.event))
        } ?: false
    }

    override suspend fun storeRequest(data: RequestData): Boolean {
        return (data.viewId?.let { viewId ->
            if (isStartersServices(data.event) && !isViewOfflineMode(viewId)) {
                setViewOfflineMode(viewId)
            }

            // Pings and "offlineEvents" are skipped even for offline views. The write runs on the
            // IO dispatcher, and saving a "stop" removes the view from offline mode.
            if (isViewOfflineMode(viewId) && data.event != "ping" && data.event != "offlineEvents") {
                return withContext(Dispatchers.IO) {
                    db.saveRequest(data)
                    Log.core.info("storeRequest $data")
                    if (data.event == "stop") {
                        removeViewOfflineMode(viewId)
                    }
                    true
                }
            }
            // Reached when nothing was saved; a null view id also yields false.
            false
        } ?: false)
    }

}

/*
 * Loads the user's promotions grouped by type, but refetches only when a separate timestamp source
 * reports a different modification time. While logged in, a refresh is accepted once and the
 * timestamp is polled on a background thread; then either the inherited fetch runs or the current
 * value is posted again. The response handlers share the refreshing flag and modifiedAt with these
 * steps: they reset the flag when the fetch ends, and on error or failure they also drop
 * modifiedAt.
 */
package com.belmenix.playnow.model.repository

import android.util.Log
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.pollNext
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.Promotion.PromotionType
import org.threeten.bp.ZonedDateTime
import retrofit2.Call
import retrofit2.Response
import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class UserPromotionsDataSource(
    private val subscriberController: SubscriberController,
    private val playNowApi: PlayNowApi,
    private val modifiedAtDataSource: DataSource<ZonedDateTime?>
) : RetrofitCallback<Map<PromotionType, List<Promotion>>, Nothing>() {

    private var modifiedAt: ZonedDateTime? = null
    /**
     * Guarded by synchronized(this). While it is true, further refresh calls are ignored without
     * any error.
     */
    private var refreshing = false

    override fun call(): Call<Map<PromotionType, List<Promotion>>> =
        subscriberController.getPromotions()

    override fun merge(
        currentData: Map<PromotionType, List<Promotion>>?,
        newData: Map<PromotionType, List<Promotion>>?,
        query: Nothing?
    ): Map<PromotionType, List<Promotion>>? {
        // The result is the parent's merge; the extra step only logs voucher list sizes, printing
        // null for a missing map or key.
        return super.merge(currentData, newData, query).also { aggregatedData ->
            val currentItemsSize = currentData?.get(PromotionType.VOUCHER)?.size
            val newItemsSize = newData?.get(PromotionType.VOUCHER)?.size
            val aggregatedItemsSize = aggregatedData?.get(PromotionType.VOUCHER)?.size
            Log.d(
                LOG_TAG,
                "Promotions:\n" +
                    "currentData:$currentItemsSize\n" +
                    "newData:$newItemsSize\n" +
                    "aggregatedData: $aggregatedItemsSize"
            )
        }
    }

    override fun clear() {
        // Without this reset, a refresh after clear with an unchanged timestamp would skip the
        // fetch.
        modifiedAt = null
        super.clear()
    }

    override fun refresh() {
        // The check and the set happen under one lock, so two concurrent calls cannot both start a
        // refresh.
        synchronized(this) {
            if (!refreshing) {
                if (playNowApi.loggedInLiveData().value == true) {
                    refreshing = true
                    Background.execute { refreshWhenModified() }
                } else {
                    // The flag stays false and data is left as it is.
                    errorData().postValue(DataSourceException(this, NotLoggedInException()))
                }
            }
        }
    }

    private fun refreshWhenModified() {
        Log.d(LOG_TAG, "refreshWhenModified: checking modifiedAt header")
        // The callback is attached before the timestamp refresh is triggered below.
        modifiedAtDataSource.pollNext { result ->
            val modifiedAtNow = result.getOrNull()
            Log.d(LOG_TAG, "refreshWhenModified: modifiedAt: $modifiedAtNow")
            // Fetch again when the modification time is unknown or differs from the last one seen
            if ((modifiedAt == null && modifiedAtNow == null) || modifiedAt != modifiedAtNow) {
                // The fetch is skipped only when both values are non-null and equal: stored T1
                // with new T1 skips, while null with null, null with T1, or T1 with T2 all fetch.
                Log.d(
                    LOG_TAG,
                    "refreshWhenModified: User Promotions modifiedAt result is null or modified. Calling super.refresh()."
                )
                // Stored before the fetch runs; forgotten again if the fetch fails.
                modifiedAt = modifiedAtNow
                Background.execute {
                    // Calls the inherited refresh, bypassing the guard above; the flag stays true
                    // until a response handler resets it.
                    super.refresh()
                }
            } else {
                Log.d(
                    LOG_TAG,
                    "refreshWhenModified: User Promotions modifiedAt result is the same as before. Posting old value."
                )
                // Re-emits the held value so observers still see this refresh complete.
                data().postValue(liveData().value)
                synchronized(this) {
                    refreshing = false
                }
            }
        }
        modifiedAtDataSource.refresh()
    }

    override fun handleErrorResponse(
        call: Call<Map<PromotionType, List<Promotion>>>,
        response: Response<Map<PromotionType, List<Promotion>>>,
        query: Nothing?
    ) {
        super.handleErrorResponse(call, response, query)
        Log.d(LOG_TAG, "onErrorResponse: query=$query")
        synchronized(this) {
            // Forgetting the timestamp makes the next refresh fetch even if the timestamp is
            // unchanged.
            modifiedAt = null
            refreshing = false
        }
    }

    override fun handleResponse(
        call: Call<Map<PromotionType, List<Promotion>>>,
        response: Response<Map<PromotionType, List<Promotion>>>,
        query: Nothing?
    ) {
        // On success modifiedAt is kept, so a later refresh with the same timestamp reposts the
        // value instead of fetching.
        super.handleResponse(call, response, query)
        synchronized(this) {
            refreshing = false
        }
    }

    override fun handleFailure(
        call: Call<Map<PromotionType, List<Promotion>>>,
        query: Nothing?,
        t: Throwable
    ) {
        super.handleFailure(call, query, t)
        Log.d(LOG_TAG, "onFailure: query=$query")
        synchronized(this) {
            modifiedAt = null
            refreshing = false
        }
    }

    companion object {
        const val LOG_TAG = "n7.UserPromotionsDS"
    }
}

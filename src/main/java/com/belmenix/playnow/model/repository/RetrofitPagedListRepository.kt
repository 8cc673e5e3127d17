/*
 * Base for paged list repositories that add items over Retrofit and merge fetched pages into one
 * growing list. Subclasses supply the add call. add enqueues it, re-emits the current data when
 * the add fails, refreshes if a reload is pending, and then passes a Result to the optional
 * callback.
 */
package com.belmenix.playnow.model.repository

import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.lifecycle.update
import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.misc.request.QueryParams
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response

abstract class RetrofitPagedListRepository<Item : Any, AddType, AddResponse> :
    PagedRepository<PagedList<Item>>(),
    PagedListSource<PagedList<Item>, AddType, AddResponse> {
    /**
     * Checked only when an add call completes; when true, refresh runs at that point.
     */
    var reloadPending = false

    override fun countItems(list: PagedList<Item>?) = list?.pageDescriptor?.count ?: 0

    override fun add(addType: AddType, callback: ((Result<AddResponse>) -> Unit)?) {
        createCall(addType).enqueue(object : Callback<AddResponse> {
            override fun onFailure(
                call: Call<AddResponse>,
                t: Throwable
            ) {
                onAddFinished(addType)
                retryPending()
                callback?.invoke(Result.failure(t))
            }

            override fun onResponse(
                call: Call<AddResponse>,
                response: Response<AddResponse>
            ) {
                // A successful response skips onAddFinished, while a failed HTTP status re-emits
                // the current data just as a network failure does.
                if (!response.isSuccessful) {
                    onAddFinished(addType)
                }
                retryPending()
                callback?.invoke(dispatchResult(call, response))
            }
        })
    }

    open fun onAddFinished(addType: AddType) {
        reemitCurrentData()
    }

    fun reemitCurrentData() {
        data.update {
            it
        }
    }

    override fun merge(
        a: PagedList<Item>?,
        b: PagedList<Item>?,
        query: QueryParams
    ): PagedList<Item>? {
        val items = mergeItems(a?.items, b?.items, query.offset) ?: emptyList()
        return b?.let {
            // The descriptor is rewritten to describe the whole merged list from offset 0, so if
            // merging yields 40 items, count becomes 40.
            val pageDescriptor = b.pageDescriptor.copy(
                offset = 0,
                count = items.size
            )
            // An empty fetched page passes true; otherwise, since offset is 0, 40 merged items of
            // 40 total pass true and 20 of 40 pass false.
            setHasNext(
                if (b.items.isEmpty()) {
                    true
                } else {
                    pageDescriptor.offset + pageDescriptor.count >= pageDescriptor.total
                }
            )
            b.copy(pageDescriptor, items)
        }
    }

    private fun dispatchResult(
        call: Call<AddResponse>,
        response: Response<AddResponse>
    ): Result<AddResponse> {
        val responseBody = response.body()

        // A successful status with a null body is still reported as a failure.
        return if (response.isSuccessful && responseBody != null) {
            Result.success(responseBody)
        } else {
            Result.failure(RetrofitException(call, response))
        }
    }

    private fun retryPending() {
        if (reloadPending) {
            refresh()
        }
    }

    abstract fun createCall(addType: AddType): Call<AddResponse>
}

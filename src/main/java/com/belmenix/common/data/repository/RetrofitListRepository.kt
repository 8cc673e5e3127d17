package com.belmenix.common.data.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.lifecycle.liveDataModify
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * List repository that uses list-based REST API using Retrofit
 */
abstract class RetrofitListRepository<Item : Any, AddResponse, RemoveResponse> : ListRepository<Item> {

    private val source = ListSource()

    /**
     * _data mirrors every list from source, so each server load replaces any local optimistic
     * edits.
     */
    private val _data = MediatorLiveData<List<Item>>().also {
        it.addSource(source.data) { data ->
            it.value = data
        }
    }

    // ----------------------------------- listRepository impl ----------------------------------- //

    override fun add(item: Item, callback: ((Result<Item>) -> Unit)?) {
        // The flag is read once so that the rollback matches what was done before the call, even
        // if optimisticUpdates changes while the call is running.
        val useOptimisticUpdate = optimisticUpdates

        if (useOptimisticUpdate) appendToData(item)

        createAddCall(item).enqueue(object : Callback<AddResponse> {
            override fun onFailure(call: Call<AddResponse>, t: Throwable) {
                rollbackAdd(useOptimisticUpdate, item)
                refreshAfterCall()
                callback?.invoke(Result.failure(t))
            }

            override fun onResponse(
                call: Call<AddResponse>,
                response: Response<AddResponse>
            ) {
                // An HTTP error is rolled back like a transport failure, and handleResponse then
                // reports it as a RetrofitException.
                if (!response.isSuccessful) {
                    rollbackAdd(useOptimisticUpdate, item)
                }
                // The refresh is requested before the callback, and only when refreshPending is
                // set.
                refreshAfterCall()
                handleResponse(callback, call, response, item)
            }
        })
    }

    override fun remove(
        item: Item,
        callback: ((Result<Item>) -> Unit)?
    ) {
        // index is null when updates are not optimistic or when the item was not in the list.
        val useOptimisticUpdate = optimisticUpdates
        // method removeFromData assumes item is owned by repository
        val index = if (useOptimisticUpdate) removeFromData(item) else null

        Log.v("example.RetrofitListRepo", "removed $index")

        createRemoveCall(item).enqueue(object : Callback<RemoveResponse> {
            override fun onFailure(
                call: Call<RemoveResponse>,
                t: Throwable
            ) {
                // The item is reinserted at its old index, or the list is only re-emitted when
                // nothing was removed.
                rollbackRemove(
                    useOptimisticUpdate, item, index
                )
                refreshAfterCall()
                callback?.invoke(Result.failure(t))
            }

            override fun onResponse(
                call: Call<RemoveResponse>,
                response: Response<RemoveResponse>
            ) {
                if (!response.isSuccessful) {
                    rollbackRemove(useOptimisticUpdate, item, index)
                }
                refreshAfterCall()
                handleResponse(callback, call, response, item)
            }
        })
    }

    private fun <T> handleResponse(
        callback: ((Result<Item>) -> Unit)?,
        call: Call<T>,
        response: Response<T>,
        item: Item
    ) {
        callback?.invoke(
            when {
                response.isSuccessful -> Result.success(item)
                else -> Result.failure(RetrofitException(call, response))
            }
        )
    }

    override fun update(items: List<Item>?, callback: ((Result<List<Item>?>) -> Unit)?) {
        updateData(items, callback)
    }

    /**
     * Updates data of this repository
     */
    protected open fun updateData(
        items: List<Item>?,
        callback: ((Result<List<Item>?>) -> Unit)?
    ): Nothing = throw UnsupportedOperationException()

    override val data: LiveData<List<Item>>
        get() = _data

    override fun clear() {
        source.clear()
    }

    // ---------------------------------- listRepositorySource ---------------------------------- //

    override fun refresh() {
        source.refresh()
    }

    override val error: LiveData<out DataSourceException?>
        get() = source.error

    protected inner class ListSource : RetrofitCallback<List<Item>>() {
        override fun createCall(): Call<List<Item>> = createListCall()
    }

    // ------------------------------- access for repository impl classes ------------------------ //

    /**
     * Appends item to current data in repository
     *
     * Note: Repository exposes view to its data to clients. If clients modify this collection than
     * this modification is propagated to all clients. That's why you should always make modifications
     * to collection used in repository without changing its instance.
     * Example:
     * ```
     *  addToData(item: Item) {
     *      //
     *      data.liveDataValue = data.liveDataValue.plus(item)
     *      //
     *      // data.liveDataValue.add(item) // Don't
     *  }
     * ```
     */
    protected fun appendToData(item: Item) {
        // A new list is built instead of mutating the shared one; with no data yet the result is a
        // list holding just this item.
        _data.liveDataModify { it?.plus(item) ?: listOf(item) }
    }

    /**
     * Adds item to data
     */
    protected fun addToData(item: Item, index: Int?) {
        // With no known position the item goes to the end.
        if (index == null) {
            appendToData(item)
        } else _data.liveDataModify { list ->
            list?.toMutableList()?.apply { add(minOf(index, size), item) }
        }
    }

    /**
     * Removes item from data
     */
    protected fun removeFromData(item: Item): Int? {
        // This is the index of the first equal item, with -1 mapped to null; minus removes only
        // that first occurrence.
        val index = _data.value?.indexOf(item)?.let { i ->
            if (i < 0) null else i
        }
        _data.liveDataModify { it?.minus(item) }
        return index
    }

    /**
     * True if data should be refreshed after each add or remove call
     */
    var refreshPending = false

    /**
     * True if changes should be reflected before call is performed
     */
    var optimisticUpdates = true

    /**
     * Called in case optimistic add failed (didn't allow to manipulate data)
     */
    protected open fun rollbackAdd(optimisticUpdates: Boolean, item: Item) {
        // Without optimistic updates nothing was added, so observers only get the current list
        // again.
        if (optimisticUpdates) removeFromData(item) else reemitData()
    }

    /**
     * Called in case optimistic remove failed (didn't allow to manipulate data)
     */
    protected open fun rollbackRemove(optimisticUpdates: Boolean, item: Item, index: Int?) {
        // index is non-null only after an optimistic removal that found the item.
        if (index != null) addToData(item, index) else reemitData()
    }

    /**
     * Sends data again in current repository to all its consumers
     *
     * @see appendToData
     */
    protected fun reemitData() {
        // This identity modification sends the current list again, so observers can undo their own
        // view of a change.
        _data.liveDataModify { it }
    }

    // ------------------------------------ restful operations ----------------------------------- //

    /**
     * Creates call for adding item to data
     */
    protected open fun createAddCall(item: Item): Call<AddResponse> =
        throw UnsupportedOperationException()

    /**
     * Creates call for removing item from data
     */
    protected open fun createRemoveCall(item: Item): Call<RemoveResponse> =
        throw UnsupportedOperationException()

    /**
     * Creates call for getting server data
     */
    protected open fun createListCall(): Call<List<Item>> =
        throw UnsupportedOperationException()

    /**
     * Refreshes after call to server if [refreshPending] is set
     */
    private fun refreshAfterCall() {
        // The reload through source overwrites _data with the server list.
        if (refreshPending) refresh()
    }
}

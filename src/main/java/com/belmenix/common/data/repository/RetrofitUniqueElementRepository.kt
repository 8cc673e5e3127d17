/*
 * Keeps a server-backed map of items keyed by id in LiveData and sends add and remove requests
 * through Retrofit. Subclasses supply the calls and the conversions through the open hooks. When
 * enabled, add and remove change the map before the server answers. On an unsuccessful response or
 * a network failure they undo that change. After that they reload if dirty, and only then report
 * to the callback.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.lifecycle.LiveDataUtils
import model.Identifiable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RetrofitUniqueElementRepository<Id, Item : Identifiable<Id>, NewRequest, AddResponse, RemoveResponse> :
    UniqueElementRepository<Id, Item, NewRequest> {

    /**
     * Loading the whole map goes through requestAll, and clear posts an empty map.
     */
    private val source = object : RetrofitCallback<Map<Id, Item>>() {
        override fun createCall(): Call<Map<Id, Item>> = requestAll()
        override fun clear() = mutableLiveData().postValue(emptyMap())
    }

    /**
     * Each value from the source replaces data wholesale, so a reload discards any optimistic
     * edits still in the map.
     */
    override val data = MediatorLiveData<Map<Id, Item>>().apply {
        addSource(source.liveData()) { value = it }
    }

    // when set, the data is reloaded after every add or remove request
    var dirty = false

    // when set, changes are applied to the data before the server responds
    var enabled = true

    /**
     * By default these route to the alternatively named hooks below, each of which throws
     * UnsupportedOperationException, so a subclass must override one method of each pair.
     */
    @Suppress("UNUSED_PARAMETER")
    protected open fun requestAll(): Call<Map<Id, Item>> {
        return getDataCall()
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun requestRemove(id: Id): Call<RemoveResponse> =
        deleteCall(id)

    @Suppress("UNUSED_PARAMETER")
    protected open fun requestAdd(request: NewRequest): Call<AddResponse> =
        addCall(request)

    /**
     * By default onCreated returns null, so a successful add response adds nothing unless one of
     * these is overridden.
     */
    @Suppress("UNUSED_PARAMETER")
    protected open fun itemFromResponse(request: NewRequest, response: AddResponse): Item? = onCreated(request, response)

    // The same four calls under the names some repositories give them.
    protected open fun getDataCall(): Call<Map<Id, Item>> = throw UnsupportedOperationException()

    protected open fun deleteCall(id: Id): Call<RemoveResponse> = throw UnsupportedOperationException()

    protected open fun addCall(request: NewRequest): Call<AddResponse> = throw UnsupportedOperationException()

    protected open fun onCreated(request: NewRequest, response: AddResponse): Item? = null

    @Suppress("UNUSED_PARAMETER")
    protected open fun itemFromRequest(request: NewRequest): Item? = null

    protected fun getItem(id: Id): Item? = data.value?.get(id)

    /**
     * Replacing the whole map is not supported here and always throws.
     */
    override fun setAll(set: Map<Id, Item>?, callback: ((Result<Map<Id, Item>?>) -> Unit)?): Nothing =
        throw UnsupportedOperationException()

    override fun liveData(): LiveData<Map<Id, Item>> = data

    override fun add(
        request: NewRequest,
        callback: ((Result<NewRequest>) -> Unit)?
    ) {
        // This is captured once, so the rollback matches what was actually done even if enabled
        // changes while the request is in flight.
        val reEmit = enabled

        // The placeholder is null when disabled or when itemFromRequest gives nothing.
        val dummyItem = if (reEmit) {
            itemFromRequest(request)
                ?.also {
                    addToData(it)
                }
        } else null

        requestAdd(request)
            .enqueue(object : Callback<AddResponse> {
                override fun onResponse(
                    call: Call<AddResponse>,
                    response: Response<AddResponse>
                ) {
                    if (!response.isSuccessful) {
                        rollbackAdd(reEmit, dummyItem)
                    } else {
                        // Map.plus overwrites a placeholder that has the same id; under a
                        // different id both stay.
                        response.body()?.let { responseBody ->
                            itemFromResponse(request, responseBody)?.let { addToData(it) }
                        }
                    }
                    reemitIfDirty()
                    callback.dispatchResult(call, response, request)
                }

                override fun onFailure(call: Call<AddResponse>, throwable: Throwable) {
                    rollbackAdd(reEmit, dummyItem)
                    reemitIfDirty()
                    callback?.invoke(Result.failure(throwable))
                }
            })
    }

    /**
     * This reports the original request on a successful response and a RetrofitException built
     * from the call and response otherwise. A null callback does nothing.
     */
    private fun <RequestT, ResponseT> ((Result<RequestT>) -> Unit)?.dispatchResult(
        call: Call<ResponseT>,
        response: Response<ResponseT>,
        request: RequestT
    ) = this?.invoke(
        if (response.isSuccessful) {
            Result.success(request)
        } else {
            Result.failure(RetrofitException(call, response))
        }
    )

    /**
     * With no placeholder there is nothing to remove, so the unchanged map is emitted again.
     * Otherwise the placeholder is removed by its id.
     */
    private fun rollbackAdd(reEmit: Boolean, dummyItem: Item?) {
        if (!reEmit || dummyItem == null)
            reemitCurrentData()
        else
            removeItem(dummyItem.id)
    }

    override fun remove(id: Id, callback: ((Result<Id?>) -> Unit)?) {
        // When disabled, the pair is (null, -1), so a rollback only re-emits the map.
        val (item, index) = if (enabled) removeItem(id) else null to -1

        requestRemove(id)
            .enqueue(object : Callback<RemoveResponse> {
                override fun onResponse(
                    call: Call<RemoveResponse>,
                    response: Response<RemoveResponse>
                ) {
                    if (!response.isSuccessful) {
                        restoreAt(item, index)
                    }
                    reemitIfDirty().also {
                        callback.dispatchResult(call, response, id)
                    }
                }

                override fun onFailure(call: Call<RemoveResponse>, throwable: Throwable) {
                    restoreAt(item, index)
                    reemitIfDirty()
                    callback?.invoke(Result.failure(throwable))
                }
            })
    }

    private fun restoreAt(item: Item?, index: Int) {
        item?.let { insertAt(it, index) }
            ?: reemitCurrentData()
    }

    private fun reemitCurrentData() {
        LiveDataUtils.update(data) { it }
    }

    private fun reemitIfDirty() {
        if (dirty) {
            refresh()
        }
    }

    override fun clear() {
        source.clear()
    }

    override fun refresh() {
        source.refresh()
    }

    override fun errors(): LiveData<out DataSourceException?> = source.errors()

    override val error: LiveData<out DataSourceException?> get() = source.error

    /**
     * The position is read before removal, because afterwards the id is no longer in the map.
     */
    private fun removeItem(id: Id): Pair<Item?, Int> =
        findEntry(id).also {
            LiveDataUtils.update(data) {
                it?.minus(id)
            }
        }

    private fun addToData(item: Item) {
        val mapEntry = item.id to item
        LiveDataUtils.update(data) {
            it?.plus(mapEntry) ?: mapOf(mapEntry)
        }
    }

    /**
     * A null map stays null, so nothing is restored. Example: entries [a, c] with index 1 give [a,
     * b, c].
     */
    private fun insertAt(item: Item, index: Int) {
        LiveDataUtils.update(data) {
            it?.toList()
                ?.toMutableList()
                ?.apply {
                    // An index past the current size places the item at the end. The rebuilt map
                    // keeps list order, so the item returns to its old position.
                    add(minOf(index, size), item.id to item)
                }
                ?.toMap()
        }
    }

    /**
     * The index is the key's position in iteration order: keys [a, b, c] and id b give (item, 1).
     * A missing id or a null map gives (null, -1).
     */
    private fun findEntry(id: Id): Pair<Item?, Int> =
        data.value?.let { map ->
            map[id]?.let { it to map.keys.asSequence().indexOf(id) }
        } ?: (null to -1)
}

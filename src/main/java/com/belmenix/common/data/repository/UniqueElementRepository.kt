package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource

/**
 * Holds elements that each have a unique id, as a map from id to element, and allows adding
 * (from a [NewRequest]) and removing them. Callbacks get the outcome of each change.
 */
interface UniqueElementRepository<Id, Item, NewRequest> : DataSource<Map<Id, Item>> {
    override val data: LiveData<out Map<Id, Item>?> get() = liveData()

    override fun liveData(): LiveData<out Map<Id, Item>?> = items

    /** The elements by id; same as [data]. */
    val items: LiveData<out Map<Id, Item>?> get() = values

    fun add(createRequest: NewRequest, callback: ((Result<NewRequest>) -> Unit)? = null)

    fun remove(id: Id, callback: ((Result<Id?>) -> Unit)? = null)

    fun setAll(map: Map<Id, Item>?, callback: ((Result<Map<Id, Item>?>) -> Unit)? = null)
}

/** A [Repository] of a collection [C] of items, which it adds and removes one by one or in bulk. */
interface CollectionRepository<Item, C> : Repository<C> {
    fun add(item: Item, callback: ((Result<Item>) -> Unit)? = null)

    fun addAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)? = null)

    fun remove(item: Item, callback: ((Result<Item>) -> Unit)? = null)

    fun removeAll(items: Iterable<Item>, callback: ((Result<Iterable<Item>>) -> Unit)? = null)
}

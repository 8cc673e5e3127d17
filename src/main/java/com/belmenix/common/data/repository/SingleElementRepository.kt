/*
 * Presents the entry stored under one fixed id in a keyed repository as a repository of its own.
 * Reads pick that entry out of the delegate's data, errors are rewrapped, and writes and refreshes
 * go to the delegate.
 */
package com.belmenix.common.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.lifecycle.map
import model.Identifiable

internal class SingleElementRepository<Id, Item>(
    val delegate: UniqueElementRepository<Id, Item, Item>,
    val itemId: Id,
) : Repository<Item>
        where Item : Identifiable<Id> {

    /**
     * Yields null both when the delegate has no data and when no entry exists for itemId.
     */
    override val data = delegate.data.map { it?.get(itemId) }

    override val error = MediatorLiveData<DataSourceException?>().apply {
        // A null delegate error clears this error, while a non-null one is wrapped with this
        // repository as its source.
        addSource(delegate.error) { value = it?.let { DataSourceException(this@SingleElementRepository, it) } }
    }

    override fun update(item: Item?, callback: Callback?) =
        if (item != null) delegate.update(item, callback)
        // Without an item, the stored element is updated by id and a success reports the (null) item
        else delegate.updateById(itemId) {
            callback?.invoke(it.map { item })
        }

    override fun clear() = delegate.updateById(itemId)

    override fun refresh() = delegate.refresh()
}

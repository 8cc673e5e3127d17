/*
 * Builds the favourite products, in favourites order, from a list of favourite ids and a
 * partitioned product source. The data recomputes whenever either source emits, and errors from
 * either source come out wrapped in a DataSourceException. refresh sets up a one-shot observer
 * before it refreshes the favourites, so the ids that arrive next start the product load.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.common.lifecycle.map
import com.belmenix.common.lifecycle.mergeTwo
import com.belmenix.common.lifecycle.observeNext
import com.belmenix.playnow.api.v2.common.dto.GenericProduct

class FavouriteProductsDataSource(
    private val productsDataSource: PartitionedDataSource<Map<Long, GenericProduct>, List<Long>>,
    private val favouritesDataSource: DataSource<List<Long>>,
) : DataSource<List<GenericProduct>> {

    override val data: LiveData<List<GenericProduct>?> = mergeTwo(
        favouritesDataSource.data,
        productsDataSource.data
    ) { favouriteItems, products ->
        favouriteItems?.mapNotNull { products?.get(it) }
    }

    override val error: LiveData<DataSourceException?>

    init {
        // Whichever source emitted last sets the value, so a null from one source clears an error
        // the other has shown.
        error = MediatorLiveData<DataSourceException?>().apply {
            // Forward errors of both underlying sources
            addSource(productsDataSource.error) { value = it }
            addSource(favouritesDataSource.error) { value = it }
        }.map { e -> e?.let { DataSourceException(this, it) } }
    }

    override fun refresh() {
        // Products load on the next non-empty favourites update. An empty list loads nothing.
        observeNext(favouritesDataSource.data) {
            if (!it.isNullOrEmpty())
                productsDataSource.load(it)
        }

        favouritesDataSource.refresh()
    }

    override fun clear() {
        favouritesDataSource.clear()
    }

    companion object {
        private const val TAG = "n7.FavouritePDS"
    }
}

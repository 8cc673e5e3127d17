/*
 * Holds the TVOD catalog's filter state and derives the rest from it. Three selection LiveData
 * feed setFilter, which emits a complete SortQuery on any change, and query maps each SortQuery to
 * a new data source. catalogPage and the page-error stream are taken from that source, and their
 * forever-observers clear isLoading on every emission, while errors also merges the category
 * source's status.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.dependency.CatalogProductSectionDefinition
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFunction
import app.datasource.DataSource
import app.livedata.filter
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.toMediator
import app.catalog.items.SortQuery

class TvodCatalogViewModel(
    val categoryDataSource: DataSource,
    dataSourceFactory: CatalogProductSectionDefinition
) : ViewModel() {
    /**
     * Cleared by TvodCatalogLoader selectors 1 and 2 whenever catalogPage or the page-error stream
     * emits.
     */
    var isLoading: Boolean = false

    /**
     * Receives the category slug, order and sort from TvodCatalogLoader, which casts the result to
     * ClearableDataSource, so the factory must return one.
     */
    val dependencies: (String, OrderType, SortType) -> Any? = dataSourceFactory
    val categories = categoryDataSource.data.toMediator()

    val selectedCategory = MutableLiveData<Category?>()
    /**
     * Unlike selectedCategory, order and sort are given a null value here. Once setFilter is
     * active they emit at once, so a query with the default category is built before any category
     * is chosen.
     */
    val selectedOrder = MutableLiveData<OrderType?>().apply { setValue(null) }
    val selectedSort = MutableLiveData<SortType?>().apply { setValue(null) }

    private val setFilter = MediatorLiveData<SortQuery>().apply {
        addSource(selectedCategory, FunctionObserver(16, TvodFilterChangeListener(
            this@TvodCatalogViewModel,
            this,
            0
        )))
        addSource(selectedOrder, FunctionObserver(16, TvodFilterChangeListener(
            this@TvodCatalogViewModel,
            this,
            1
        )))
        addSource(selectedSort, FunctionObserver(16, TvodFilterChangeListener(
            this@TvodCatalogViewModel,
            this,
            2
        )))
    }

    val query = setFilter.map(TvodCatalogLoader(this, 0))
    val catalogPage = mapNonNull(query, RecordFunction(27))
        .also { source -> source.observeForever(FunctionObserver(16, TvodCatalogLoader(this, 1))) }

    val errors = mapNonNull(query, RecordFunction(28))
        .also { source -> source.observeForever(FunctionObserver(16, TvodCatalogLoader(this, 2))) }
        .let { pageSource ->
            MediatorLiveData<DataSourceException>().apply {
                // Both sources write to the same value, so errors holds whichever error or null
                // arrived last from either one.
                addSource(categoryDataSource.status, FunctionObserver(16, TvodErrorForwarder(this, 0)))
                addSource(pageSource, FunctionObserver(16, TvodErrorForwarder(this, 1)))
            }
        }

    companion object{
    }
}

/*
 * Holds the VOD catalog state. The category, order and sort LiveData feed a mediator that emits a
 * SortQuery on each change, and CatalogLoadHandler maps that query to a new data source. Page
 * results and errors from that source reset isLoading. Errors from both the category source and
 * the query result feed loadingStateLiveData. All observers are attached in init.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.work.LiveDataHelpers
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.Category
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.dependency.LambdaDispatcher
import com.belmenix.playnow.ui.account.account.yourcontent.rental.FunctionObserver
import app.datasource.DataSource
import app.datasource.ClearableDataSource
import app.catalog.items.SortQuery
import app.livedata.map
import app.livedata.mapNonNull

class VodCatalogViewModel(
    val categoryDataSource: DataSource,
    val catalogLoader: (String?, OrderType?, SortType?) -> Any?
) : ViewModel() {
    /**
     * Guards paging: it is set when a source is released and cleared by CatalogLoadHandler kinds 1
     * and 2.
     */
    var isLoading = false
    val categoriesLiveData = categoryDataSource.data
    val categoryLiveData = MutableLiveData<Category?>()
    /**
     * Setting null, unlike leaving the value unset, gives the source a value, so the mediator
     * builds a query with the default order once it is active.
     */
    val orderTypeLiveData = MutableLiveData<OrderType?>().apply {
        setValue(null)
    }
    val sortTypeLiveData = MutableLiveData<SortType?>().apply {
        setValue(null)
    }
    private val queryMediator = MediatorLiveData<SortQuery>()
    /**
     * Each new SortQuery yields a fresh ClearableDataSource, and a null query maps to null.
     */
    val catalogQueryLiveData = map(queryMediator, CatalogLoadHandler(this, 0))
    val catalogPagingLiveData = mapNonNull(catalogQueryLiveData, FragmentLambdaMapper(3))
    private val queryResultLiveData = mapNonNull(catalogQueryLiveData, FragmentLambdaMapper(4))
    companion object
    var categorySlug: String = ""
    val loadingStateLiveData = MediatorLiveData<DataSourceException?>()

    init {
        // A change to any one of the three sources rebuilds the query and so reloads the catalog.
        queryMediator.addSource(categoryLiveData, FunctionObserver(18, SortOrderChangeHandler(this, queryMediator, 0)))
        queryMediator.addSource(orderTypeLiveData, FunctionObserver(18, SortOrderChangeHandler(this, queryMediator, 1)))
        queryMediator.addSource(sortTypeLiveData, FunctionObserver(18, SortOrderChangeHandler(this, queryMediator, 2)))
        // observeForever keeps these mapped chains active without a lifecycle owner.
        catalogPagingLiveData.observeForever(FunctionObserver(18, CatalogLoadHandler(this, 1)))
        queryResultLiveData.observeForever(FunctionObserver(18, CatalogLoadHandler(this, 2)))
        // Category status errors and query errors share one LiveData, so the latest setValue wins.
        loadingStateLiveData.addSource(categoryDataSource.status, FunctionObserver(18, ErrorForwarder(loadingStateLiveData, 1)))
        loadingStateLiveData.addSource(queryResultLiveData, FunctionObserver(18, ErrorForwarder(loadingStateLiveData, 0)))
    }

    fun selectCategory(categorySlug: String) {
        this.categorySlug = categorySlug
        // The slug is stored first, and the rest of the selection runs only once
        // categoriesLiveData emits.
        LiveDataHelpers.observeOnce(categoriesLiveData, LambdaDispatcher(25, categorySlug, this))
    }

    /** The next page, unless one is loading or the current source is still active. */
    fun requestMoreItems() {
        // isLoading blocks a second release until CatalogLoadHandler receives results or an error.
        if (!isLoading) {
            (catalogQueryLiveData.value as ClearableDataSource?)?.takeIf { !it.isActive }?.let {
                isLoading = true
                it.release()
            }
        }
    }
}

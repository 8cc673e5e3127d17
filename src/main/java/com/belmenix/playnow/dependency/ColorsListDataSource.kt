/*
 * Keeps the colors of product artwork in a map in memory and shows one product's entry to its
 * screen. ProductsColorsRepository guards the map with a lock and, after each change, posts a
 * fresh copy to its LiveData. ColorsListDataSource finds that repository in Koin under
 * "products_colors". Its MediatorLiveData picks this product's entry out of each posted map.
 * Saving goes through put, clearing through remove, and loading only posts the current map again.
 */
package com.belmenix.playnow.dependency

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.catalog.items.ProductColors
import app.playnow.callbacks.FlagRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.PlayNowApi
import errors.ErrorReporter
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import repository.BookmarkRepository

/**
 * The colors of the products' artwork by product id. Nothing comes from the API: the screens take
 * the colors from the images and save them here, in memory, while the app runs.
 */
class ProductsColorsRepository(api: PlayNowApi, reporter: ErrorReporter) : BookmarkRepository {
    /**
     * Every write locks on this map, and observers only ever get a LinkedHashMap copy of it, so
     * they never see it change under them.
     */
    private val colors = LinkedHashMap<Long, ProductColors>()
    /**
     * Starts as an empty map, so observers get a non-null map before any put.
     */
    private val colorsLiveData = MutableLiveData<Map<Long, ProductColors>>(emptyMap())

    override val data: LiveData<Map<Long, ProductColors>> get() = colorsLiveData
    override val status: LiveData<Throwable?> = MutableLiveData()

    fun put(productColors: ProductColors) = synchronized(colors) {
        colors[productColors.productId] = productColors
        colorsLiveData.postValue(LinkedHashMap(colors))
    }

    fun remove(productId: Long) = synchronized(colors) {
        colors.remove(productId)
        colorsLiveData.postValue(LinkedHashMap(colors))
    }

    /**
     * Nothing is loaded here. The current map is posted again, so each ColorsListDataSource reads
     * its entry afresh.
     */
    override fun refresh() = synchronized(colors) { colorsLiveData.postValue(LinkedHashMap(colors)) }

    override fun clear() = synchronized(colors) {
        colors.clear()
        colorsLiveData.postValue(emptyMap())
    }
}

/** The colors of one product's artwork ([productId]): its entry in the products' colors ("products_colors"). */
class ColorsListDataSource(private val reporter: ErrorReporter, val productId: Long) : FlagRepository {
    private val productsColors: ProductsColorsRepository =
        KoinJavaComponent.get(BookmarkRepository::class.java, named("products_colors")) as ProductsColorsRepository
    private val colors = MediatorLiveData<Any?>().apply {
        // Gives null when the map has no entry for productId, for example after remove(productId).
        addSource(productsColors.data) { value = it?.get(productId) }
    }
    private val errors = MutableLiveData<DataSourceException?>()

    override val value: LiveData<Any?> get() = colors

    /**
     * Values that are not ProductColors are not stored, but the callback still gets them. put
     * files the entry under the value's own productId, not under this source's productId.
     */
    override fun saveValue(value: Any?, callback: ((Any?) -> Unit)?) {
        (value as? ProductColors)?.let(productsColors::put)
        callback?.invoke(value)
    }

    /**
     * Removes only this product's entry; other products keep their colors.
     */
    override fun clear() = productsColors.remove(productId)

    override fun getErrors(): LiveData<DataSourceException?> = errors

    override fun load() = productsColors.refresh()
}

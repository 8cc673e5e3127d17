package com.belmenix.playnow.ui.common.details.product.productdescription

import androidx.lifecycle.LiveData
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceException

/** The source's data, in the call form the product screens use. */
@Suppress("UNCHECKED_CAST")
internal fun <T> DataSource<T>.data(): LiveData<T?> = data as LiveData<T?>

/** The source's last error, in the call form the product screens use. */
@Suppress("UNCHECKED_CAST")
internal fun DataSource<*>.error(): LiveData<DataSourceException?> = error as LiveData<DataSourceException?>

/** The data of an untyped source, as the product screens hand it to their adapters. */
internal fun app.datasource.DataSource.asLiveData(): LiveData<*> = data

/** An untyped source as the typed source the product description reads. */
@Suppress("UNCHECKED_CAST")
internal class TypedDataSource<T>(private val source: app.datasource.DataSource) : DataSource<T> {
    override val data: LiveData<out T?> get() = source.data as LiveData<out T?>
    override val error: LiveData<out DataSourceException?> get() = source.status as LiveData<out DataSourceException?>
    override fun clear() = source.clear()
    override fun refresh() = source.refresh()
}

/** A stored value ([app.playnow.callbacks.FlagRepository]) as the typed repository the product description reads. */
@Suppress("UNCHECKED_CAST")
internal class TypedRepository<T>(private val repository: app.playnow.callbacks.FlagRepository) :
    com.belmenix.common.data.repository.Repository<T>, DataSource<T> by TypedDataSource(repository) {
    override fun update(data: T?, callback: ((Result<T?>) -> Unit)?) =
        repository.storeData(data, callback?.let { done -> { result: Result<Any?> -> done(result as Result<T?>) } })
}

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

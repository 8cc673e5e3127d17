/*
 * Exposes the product details data source's data LiveData unchanged as productInfo for the info
 * screen to observe.
 */
package com.belmenix.playnow.ui.common.details.product.productinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.datasource.DataSource

class ProductInfoViewModel(
    productDetailsDataSource: DataSource,
) : ViewModel() {

    val productInfo: LiveData<*>

    init {
        // The LiveData object is shared with the data source, so a refresh of that source shows up
        // here.
        productInfo = productDetailsDataSource.data
        productDetailsDataSource.status
    }

    companion object
}

/*
 * Keeps the constructor's DataSource and exposes it unchanged as a public property.
 */
package com.belmenix.playnow.ui.tv

import androidx.lifecycle.ViewModel
import app.datasource.DataSource

class LiveCategoriesViewModel(
    liveCategoriesDataSource: DataSource
) : ViewModel() {

    val liveCategoriesDataSource = liveCategoriesDataSource
}

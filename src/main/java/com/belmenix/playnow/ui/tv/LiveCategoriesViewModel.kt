package com.belmenix.playnow.ui.tv

import androidx.lifecycle.ViewModel
import categorysource.LiveCategoriesDataSource

class LiveCategoriesViewModel(
    liveCategoriesDataSource: LiveCategoriesDataSource
) : ViewModel() {

    /**
     * Exposed directly so callers can apply category filters on it.
     */
    val liveCategoriesDataSource = liveCategoriesDataSource
}

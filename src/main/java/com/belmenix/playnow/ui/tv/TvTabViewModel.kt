/*
 * Finds a live TV category by slug and passes the match, or null, to a caller's callback.
 */
package com.belmenix.playnow.ui.tv

import androidx.lifecycle.ViewModel
import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.poll
import com.belmenix.playnow.api.v2.common.dto.Category

class TvTabViewModel(
    private val liveCategoriesDataSource: DataSource<List<Category>>,
) : ViewModel() {

    fun findCategoryBySlug(categorySlug: String, callback: (Result<Category?>) -> Unit) {
        liveCategoriesDataSource.poll {
            // A null list or no matching slug gives a successful null, while a failed result stays
            // failed.
            callback(it.mapCatching { categories -> categories?.find { category -> category.slug == categorySlug } })
        }
        liveCategoriesDataSource.refresh()
    }
}

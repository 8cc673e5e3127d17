/*
 * Supplies a RetrofitDataSource with productController.searchSuggestions for the keyword fixed at
 * construction. Its clear and refresh add only a debug log.
 */
package app.datasource2

import android.util.Log
import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class SearchSuggestionsDataSource(
    private val productController: ProductController,
    private val keyword: String
) : RetrofitDataSource<SearchSuggestions>(1) {
    override fun clear() {
        Log.d(LOG_TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(LOG_TAG, "Refresh")
        super.refresh()
    }

    /**
     * The keyword is passed as given, so each new search needs a new instance.
     */
    override fun createRequest(): Call<SearchSuggestions> =
        productController.searchSuggestions(keyword)

    companion object {
        private const val LOG_TAG = "n7.SearchSuggestionsDataSo"
    }
}

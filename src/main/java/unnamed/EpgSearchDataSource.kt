/*
 * Searches EPG items by keyword and date filter one page at a time, and hands each page to the
 * merging paged list kept by the base class. The base class asks loadPage for each page query.
 * clear and refresh only log a tag before passing on to the base class.
 */
package unnamed

import android.util.Log
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.searchProducts
import app.datasource2.PagedListMerger
import app.datasource2.ResultMapper
import app.util2.CommonUtils
import java.util.EnumSet

class EpgSearchDataSource(
    val productController: ProductController,
    val dateFilterType: SearchDateFilterType,
    val keyword: String
): PagedListMerger<PageParams>() {
    /**
     * Each page query is sent with the same keyword and date filter, limited to the EPG item
     * product type, and the result is mapped through CommonUtils.mapResult with ResultMapper(4).
     */
    override fun loadPage(query: PageParams) = CommonUtils.mapResult(
        productController.searchProducts(
            keyword,
            EnumSet.of(SearchProductType.EPG_ITEM),
            dateFilterType,
            query
        ),
        ResultMapper(4)
    )

    override fun clear() {
        Log.d("app.EpgSearchDataSource", "Clear")
        super.clear()
    }
    /**
     * A refresh is logged separately from a clear, so the two can be told apart in the log.
     */
    override fun refresh() {
        Log.d("app.EpgSearchDataSource", "Refresh")
        super.refresh()
    }
}

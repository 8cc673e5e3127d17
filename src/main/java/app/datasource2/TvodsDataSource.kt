/*
 * Pages through TVOD products of one category with a fixed sort and order. Every page call also
 * passes current = true and a null secondary filter; neither can change after construction. clear
 * and refresh log before delegating to the paged base class.
 */
package app.datasource2

import android.util.Log
import app.util.ActivityRestarter
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.getTvods
import retrofit2.Call

class TvodsDataSource(private val productController: ProductController, private val category: String, private val order: OrderType, private val sort: SortType) :
    PagedListMerger<Any>() {

    private val current: Boolean? = true
    private val secondaryFilter: Boolean? = null

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun fetchPage(params: PageParams): Call<*> {
        return productController.getTvods(ActivityRestarter.listOf(category), sort, order, params, current, secondaryFilter)
    }

    /**
     * Names the query parameters, so any log line that prints this source shows which listing it
     * concerns.
     */
    override fun toString(): String {
        return "TvodsDataSource(category='$category', order=$order, sort=$sort, current=$current)"
    }

    companion object {
        private const val TAG = "n7.TvodsDataSource"
    }
}

/*
 * Pages through VODs with PagedListMerger. For each page's PageParams, createRequest calls getVods
 * with the genre ids, VOD types, sort type and order type fixed at construction. clear and refresh
 * only log before handing off to the base.
 */
package app.datasource2

import com.belmenix.playnow.api.v2.common.dto.VodType

import android.util.Log
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.getVods

class VodsDataSource(
	private val productController: ProductController,
	private val genreIds: List<String>?,
	private val productIds: List<VodType>?,
	private val orderType: OrderType?,
    private val sortType: SortType?
) : PagedListMerger<Any>() {

    /**
     * Always null; it is passed to getVods as its last argument.
     */
    private val filter: Boolean? = null
    
	override fun clear() {
		Log.d(TAG, "Clear")
		super.clear()
	}

	override fun refresh() {
		Log.d(TAG, "Refresh")
		super.refresh()
	}
    
	/**
	 * Null lists or types are passed through unchanged. Only query varies between calls.
	 */
	override fun createRequest(query: PageParams) = productController.getVods(
            genreIds,
            productIds,
            sortType,
            orderType,
            query,
            filter)

	companion object {
		private const val TAG = "n7.VodsDataSource"
	}
}

/*
 * Loads EPG items by id through the product controller as a network data source keyed by Long ids.
 * It logs refresh and clear before handing them to the base class, appends each newly fetched
 * batch to the list already held, and reports the ids of the items held.
 */
package app.datasource2

import android.util.Log
import app.network.NetworkDataSource
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.product.ProductController

class EpgItemsDataSource(
    private val productController: ProductController
) : NetworkDataSource<EpgItem, Long>(0) {

    companion object {
        private const val TAG = "n7.EpgItemsDataSource"
    }

    private val includeUnavailable = false

    override fun refresh() {
        Log.d(TAG, "Refresh")
        super.refresh()
    }

    override fun clear() {
        Log.d(TAG, "Clear")
        super.clear()
    }

    /**
     * Never yields null: with no data or an empty list it gives an empty list, otherwise the item
     * ids in list order.
     */
    @Suppress("UNCHECKED_CAST")
    override val loadedItems: Collection<Long>?
        get() = data.value?.takeIf { it.isNotEmpty() }
            ?.map { it.id }
            ?.toList()
            ?: emptyList()

    /**
     * Appends new items after the old ones without removing duplicate ids; when nothing was held,
     * the new list is returned as is, so null plus null stays null.
     */
    override fun mergeData(
        oldValue: List<EpgItem>?,
        newValue: List<EpgItem>?,
        query: List<Long>
    ): List<EpgItem>? = oldValue?.plus(newValue ?: emptyList()) ?: newValue

    override fun fetchEpgItems(query: List<Long>) =
        productController.getEpgItems(
            query
        )
}

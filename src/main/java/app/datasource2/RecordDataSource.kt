/*
 * Backs a keyed cache of records with the product controller: the list is fetched with each
 * element wrapped as a RecordItem, additions are keyed by a (Long, Int?) pair, and deletions by a
 * record id.
 */
package app.datasource2

import app.list2.ListItem
import app.network.TransformingCall
import app.playnow.callbacks.KeyedCache
import app.util2.CommonUtils
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class RecordDataSource(private val productController: ProductController) :
    KeyedCache<Pair<Long, Int?>>() {

    override fun createCall(request: Any?) : Call<*> {
        // The request must be a Pair, or the cast throws; the element types are unchecked at
        // runtime.
        val pair = request as Pair<Long, Int?>
        return productController.addRecord(pair.first, pair.second)
    }

    override fun createRequest(createRequest: Any?, createResponse: Any?): ListItem {
        // The add response itself becomes the list item, so it must already be a RecordItem or the
        // cast throws.
        return createResponse as RecordItem
    }

    override fun getApi(): TransformingCall<*> {
        return CommonUtils.wrapCall(
            productController.getRecords(),
            listMapper { RecordItem(it) })
    }

    override fun createCallById(id: Long) : Call<*> {
        return productController.deleteRecord(id)
    }
}

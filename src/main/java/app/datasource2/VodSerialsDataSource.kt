/*
 * Loads serial data one season id at a time, maps each response through ResultMapper, and merges
 * the pages into one map keyed by Long. The ids already loaded are read back from the current
 * result LiveData.
 */
package app.datasource2

import android.util.Log
import app.list2.ListItem
import app.network.CallDataSource
import app.util2.CommonUtils
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class VodSerialsDataSource(private val productController: ProductController) :
    CallDataSource<Any>(0) {

    override fun clear() {
        Log.d("n7.VodSerialsDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.VodSerialsDataSource", "Refresh")
        super.refresh()
    }

    override fun getKeys(): Collection<Any> {
        // Before any result is published, the value is null and an empty set is returned.
        val result = resultLiveData.value as Map<Long, List<List<ListItem>?>>?
        return result?.keys ?: setOf<Any>()
    }

    override fun mergePages(
        prev: Any?,
        next: Any?,
        nextKey: Any?
    ): Any? {
        val prevPaged = prev as Map<Long, List<List<ListItem>>>?
        val nextPaged = next as Map<Long, List<List<ListItem>>>?
        // The key of the merged page is not needed for merging
        (nextKey as Number).toLong()
        // Map plus keeps all keys and lets the next page win on a clash: {1: a} + {1: b, 2: c}
        // gives {1: b, 2: c}.
        return if (prevPaged != null) {
            prevPaged + (nextPaged ?: mapOf())
        } else {
            (nextPaged ?: mapOf())
        }
    }

    override fun loadPage(key: Any): Call<*> {
        // Keys must be numbers, or the cast throws.
        val seasonId = (key as Number).toLong()
        return CommonUtils.wrapCall(
            productController.getVodSerial(seasonId),
            ResultMapper(3)
        )
    }

}

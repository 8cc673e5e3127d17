/*
 * Combines a favourites source with a keyed products source so that products depend on favourites
 * having loaded. summary forwards the products data while favourites data is non-null, and null
 * otherwise. merged relays the latest status from either source, filtered on favourites data being
 * non-null. refresh first arms a one-shot observer on the favourites data and then refreshes
 * favourites, so the next favourites value becomes the key for productsDataSource.load.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.datasource.DataSource
import app.datasource.KeyedDataSource
import app.livedata.combineLatest
import app.livedata.filter
import com.belmenix.common.util.concurrent.runOnMainThread

class MergedDataSource(
    val productsDataSource: KeyedDataSource,
    private val favouritesDataSource: DataSource
) : DataSource {
    override val data: LiveData<*> get() {
        return summary
    }

    /**
     * Only favourites are cleared; productsDataSource keeps its state.
     */
    override fun clear() {
        favouritesDataSource.clear()
    }

    override val status: LiveData<*> get() {
        return merged
    }

    private val summary: MediatorLiveData<Any?>
    private val merged: MediatorLiveData<Any?>

    companion object {

    }
    init {
        summary = combineLatest(
            favouritesDataSource.data,
            productsDataSource.data
        ) { favourites, products ->
            if (favourites != null) {
                products
            } else {
                null
            }
        }
        val merged = MediatorLiveData<Any?>()
        // Whichever source changed status last wins, so an older error from the other source is
        // overwritten.
        merged.addSource(productsDataSource.status) { merged.value = it }
        merged.addSource(favouritesDataSource.status) { merged.value = it }
        this.merged = filter(merged) {
            favouritesDataSource.data.value != null
        }
    }

    override fun refresh() {
        val source = favouritesDataSource.data
        runOnMainThread {
            // registered stays false until observeForever returns. The immediate callback LiveData
            // makes for an already-set value is therefore ignored, and only a later value triggers
            // load.
            var registered = false
            source.observeForever(object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    if (!registered) return
                    // Removes itself after the first counted change, so each refresh loads
                    // products once.
                    source.removeObserver(this)
                    productsDataSource.load(value)
                }
            })
            registered = true
        }

        favouritesDataSource.refresh()
    }
}

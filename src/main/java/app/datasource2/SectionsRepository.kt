/*
 * Exposes the subscriber's sections with rental information applied to each product. The
 * subscriber context is mapped to the data source that priceStrategyMapper returns, and that
 * source yields the sections and a price context; the status comes from the price context. The
 * sections and rentals data feed one MediatorLiveData, which is rebuilt when either changes.
 * clear, release, refresh, trimMemory and isActive are forwarded to the current mapped source and
 * do nothing while it is null.
 */
package app.datasource2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.catalog.items.ProductRentals
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import app.livedata.map
import app.livedata.mapNonNull
import app.livedata.toMediator
import app.playnow.callbacks.ObserverAdapter
import app.playnow.callbacks.ResultMapper
import app.util.ActivityRestarter
import com.belmenix.playnow.api.v2.common.dto.Section

class SectionsRepository(subscriberContextDataSource: DataSource, priceStrategyMapper: (List<*>?) -> ClearableDataSource?, rentalsDataSource: DataSource) : ClearableDataSource {

    val priceStrategyMapper = priceStrategyMapper
    val rentalsDataSource = rentalsDataSource
    /**
     * Each new context becomes a ClearableDataSource? via DataSourceMapper kind 0, which changes
     * the source that the forwarding methods below reach.
     */
    private val subscriberContext = subscriberContextDataSource.data.map(DataSourceMapper(this, 0)).toMediator().also {
        ActivityRestarter.execute(LiveDataAction(2, it))
    }
    val sections = subscriberContext.mapNonNull(ResultMapper(24))
    private val priceContext = subscriberContext.mapNonNull(ResultMapper(25))
    private val mergedSections = MediatorLiveData<List<Section>?>().apply {
        // Whichever source fires, updateSections reads the other side's latest value, so the list
        // is rebuilt on either change.
        addSource(sections, ObserverAdapter(14, SectionListObserver(this@SectionsRepository, this, 0)))
        addSource(rentalsDataSource.data, ObserverAdapter(14, SectionListObserver(this@SectionsRepository, this, 1)))
    }

    /**
     * Wraps any DataSourceException from the price context with this repository as owner, and is
     * exposed as status.
     */
    private val rentals = priceContext.map(DataSourceMapper(this, 1))
    private val activeStatus = MediatorLiveData<Boolean>().apply {
        setValue((subscriberContext.value as ClearableDataSource?)?.isActive ?: false)
    }

    override val isActive: Boolean get() = (subscriberContext.value as ClearableDataSource?)?.isActive ?: false

    override fun clear() {
        (subscriberContext.value as ClearableDataSource?)?.clear()
    }

    override val data: LiveData<*> get() = mergedSections

    override val status: LiveData<*> get() = rentals

    override fun release() {
        (subscriberContext.value as ClearableDataSource?)?.release()
    }

    override fun refresh() {
        (subscriberContext.value as ClearableDataSource?)?.refresh()
    }

    override fun trimMemory() {
        (subscriberContext.value as ClearableDataSource?)?.trimMemory()
    }

    companion object {
        /**
         * Copies each section with every product passed through ProductRentals.applyRentals. Null
         * sections set null. setValue must run on the main thread.
         */
        fun updateSections(target: MediatorLiveData<List<Section>?>, sections: List<Section>?, rentalProducts: List<*>?) {
            val newSections = sections?.map { section ->
                section.copy(
                    products = section.products.map { product ->
                        ProductRentals.applyRentals(product, rentalProducts)
                    }
                )
            }
            target.setValue(newSections)
        }
    }
}

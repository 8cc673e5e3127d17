/*
 * Loads product sections for one label page by page. createRequest turns PageParams into a
 * getSections call with the fixed filters and price range. combineSections folds each response
 * into the sections already held. loadedCountOf reports the count of products loaded.
 */
package app.datasource2

import android.util.Log
import app.playnow.callbacks.ResultMapper
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.product.getSections
import retrofit2.Call

class PagedSectionsDataSource(
        private val productController: ProductController,
        private val label: Section.Label,
        private val sectionFilter: List<String>? = null,
        private val minPrice: Int? = null,
        private val maxPrice: Int? = null
): PagedRetrofitDataSource<Section, Any?>() {

    /**
     * Always false, so every request sends fullRefresh = false.
     */
    val fullRefresh = false

    override fun clear() {
        Log.d("n7.PagedSectionsDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.PagedSectionsDataSource", "Refresh")
        super.refresh()
    }

    /**
     * s is the list held so far, c is the new response and p is its PageParams. A null c leaves
     * fullyLoaded false, while an empty c makes all() true and marks the source fully loaded.
     */
    override fun combineSections(s: Any?, c: Any?, p: Any?): List<Section>? {
        val sectionsResults = s as List<Section>?
        val changes = c as List<Section>?
        val pageParams = p as PageParams
        val existing: Map<Long, Section> = sectionsResults?.associateBy { it.id } ?: mapOf()
        // Fully loaded once every mapped page of the returned sections is empty
        fullyLoaded = changes != null && changes.asSequence().map(ResultMapper(14)::invoke).all { (it as List<*>).isEmpty() }

        // Only sections present in the response are kept. Each one's products are merged, at
        // firstElement, with those of the held section with the same id. When mergePages returns
        // null, the new products are used.
        val result = changes?.map { section ->
            section.copy(products = mergePages(
                    pageParams.firstElement,
                    existing[section.id]?.products,
                    section.products
            ) ?: section.products)
        }

        return result ?: sectionsResults
    }

    override fun createRequest(p: Any?): Call<*> {
        val pageParams = p as PageParams
        return productController.getSections(
                label,
                sectionFilter = sectionFilter,
                elementOffset = pageParams.firstElement,
                elementsLimit = pageParams.elementsLimit,
                minPrice = minPrice,
                maxPrice = maxPrice,
                fullRefresh = fullRefresh
        )
    }

    /**
     * Only the first section counts: sections holding 20 and 5 products give 20, and a null or
     * empty list gives 0.
     */
    override fun loadedCountOf(p: Any?): Int =
            (p as List<Section>?)?.map { section -> section.products.size }?.firstOrNull() ?: 0

    companion object
}

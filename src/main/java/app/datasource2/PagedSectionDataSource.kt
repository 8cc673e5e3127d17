/*
 * Loads one product section page by page through ProductController. For each PageParams key, call
 * builds the request, and mergeSectionPage folds the returned page into the section held so far.
 * mergeSectionPage also updates isFullyLoaded, which only changes on non-refresh pages.
 */
package app.datasource2

import android.util.Log
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

class PagedSectionDataSource(
        val productController: ProductController,
        val sectionId: Long
) : PagedRetrofitDataSource<PageParams, Section>() {

    /**
     * firstElement and elementsLimit pass straight through as the offset and size of the requested
     * slice.
     */
    override fun call(key: PageParams): Call<Section> = productController.getSection(
            sectionId, key.firstElement, key.elementsLimit, true)

    /**
     * A null page keeps the old section unchanged. Otherwise mergePages places the page's products
     * at firstElement, and if it returns null the page's own products are used. For example, a
     * non-refresh page with 20 products leaves isFullyLoaded false, while a page with 0 products
     * sets it true.
     */
    override fun mergeSectionPage(old: Section?, page: Section?, key: PageParams): Section? {
        val pageSize = page?.products?.size ?: 0
        val merged = page?.let {
            it.copy(products = PagedRetrofitDataSource.mergePages(key.firstElement, old?.products, it.products)
                    ?: it.products)
        } ?: old
        // A refresh keeps the current state; otherwise an empty page means everything is loaded.
        isFullyLoaded = if (key.isRefresh) isFullyLoaded else pageSize == 0
        return merged
    }

    /**
     * Returns 0 when either the section or its product list is null.
     */
    override fun countOf(data: Section?): Int = data?.products?.size ?: 0

    override fun clear() {
        Log.d("n7.PagedSectionDataSource", "Clear")
        super.clear()
    }

    override fun refresh() {
        Log.d("n7.PagedSectionDataSource", "Refresh")
        super.refresh()
    }

    override fun toString() = "PagedSectionDataSource(sectionId=$sectionId)"

    companion object
}

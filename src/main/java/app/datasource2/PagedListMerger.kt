/*
 * Merges successive pages of a PagedList into one list and records whether every item has been
 * loaded.
 */
package app.datasource2

import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.misc.request.PageParams

abstract class PagedListMerger<T> : PagedRetrofitDataSource<T, PagedList<T>>() {

    override fun mergePages(
        oldValue: PagedList<T>?,
        newValue: PagedList<T>?,
        query: PageParams
    ): PagedList<T>? {
        val items = oldValue?.items
        val newItems = newValue?.items
        val mergedItems = PagedRetrofitDataSource.mergePages(query.firstElement, items, newItems) ?: emptyList()

        return newValue?.let {
            // The result is described as one page that starts at 0 and holds all merged items.
            // With 40 of 55 items, 0 + 40 < 55, so loading goes on. A new page with no items ends
            // it.
            val mergedMeta = it.meta.copy(firstResult = 0, maxResults = mergedItems.size)
            isFullyLoaded = it.items.isEmpty() || mergedMeta.let { m -> m.firstResult + m.maxResults } >= mergedMeta.totalCount
            it.copy(meta = mergedMeta, items = mergedItems)
        }
    }

    /**
     * Counts the items in the latest page, or 0 when it or its meta is absent.
     */
    override fun loadedCountOf(newValue: PagedList<T>?): Int = newValue?.meta?.maxResults ?: 0
}

package paging

import app.talvovex.ContentKindVariant
import app.talvovex.DescribedObject

/**
 * Paging of a channel grid: [pageSize] items make one page, and [lookup] picks the grid layout for
 * a list of a given size (one of [variantCount] layouts).
 */
class PagingConfig(val variantCount: Int) {
    var pageSize: Int = 0

    /** The primary layout while the list fits in one page, the secondary one beyond it. */
    fun lookup(itemCount: Int): DescribedObject =
        if (itemCount > pageSize) ContentKindVariant.SECONDARY else ContentKindVariant.PRIMARY
}

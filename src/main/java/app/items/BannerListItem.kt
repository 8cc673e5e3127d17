package app.items

import com.belmenix.playnow.api.v2.common.dto.Banner

data class BannerListItem(val items: List<*>) : ResultItem() {
    /** The carousel's banners among the row's entries. */
    val banners: List<Banner> get() = items.filterIsInstance<Banner>()

    /**
     * Fixed id -1L, the same id HeaderItem returns.
     */
    override val id: Any
        get() = -1L
}

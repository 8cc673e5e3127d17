package app.items

import com.belmenix.playnow.api.v2.common.dto.Banner

data class BannerListItem(val banners: List<Banner>) : ResultItem() {
    /**
     * Fixed id -1L, the same id HeaderItem returns.
     */
    override val id: Any
        get() = -1L
}

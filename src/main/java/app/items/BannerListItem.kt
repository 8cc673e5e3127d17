package app.items

data class BannerListItem(val banners: List<Banner>) : ResultItem() {
    /**
     * Fixed id -1L, the same id HeaderItem returns.
     */
    override fun getId(): Any {
        return -1L
    }
}

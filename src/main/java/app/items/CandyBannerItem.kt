package app.items

data class CandyBannerItem(val banner: List<Banner>?) : ResultItem() {
    /**
     * Fixed id -5L, whatever the banner list holds or if it is null.
     */
    override fun getId(): Any {
        return -5L
    }
}

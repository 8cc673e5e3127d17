package app.tv.ui

/**
 * A tab that opens the VOD, TVOD (rental) and HBO catalogs of a category in its own container.
 * The showCatalog forms are those the tab navigation calls: plain or filtered = VOD, all = TVOD,
 * section = HBO.
 */
interface CatalogNavigator {

    fun openVodCatalog(categorySlug: String)

    fun openTvodCatalog(categorySlug: String)

    fun openHboCatalog(categorySlug: String)

    fun showCatalog(catalogId: String) = openVodCatalog(catalogId)

    fun showCatalogFiltered(catalogId: String) = openVodCatalog(catalogId)

    /** The whole rental catalog, with no category picked. */
    fun showCatalogAll() = openTvodCatalog("")

    fun showCatalogSection(catalogId: String) = openHboCatalog(catalogId)
}

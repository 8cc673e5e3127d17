/*
 * Opens a catalog view on the CatalogNavigator input: kind 0 shows catalogId, kind 1 shows it
 * filtered or shows all catalogs when it is null, and any other kind shows its section; every kind
 * other than 1 requires a non-null catalogId.
 */
package com.belmenix.playnow.ui.tabs

import app.tv.ui.CatalogNavigator

class TabsVideoCatalogNavigation(val catalogId: String?, val kind: Int) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        val navigator = input as CatalogNavigator
        when (kind) {
            0 -> navigator.showCatalog(catalogId = catalogId!!)

            1 -> {
                if (catalogId != null) {
                    navigator.showCatalogFiltered(catalogId = catalogId)
                } else {
                    navigator.showCatalogAll()
                }
            }

            else -> navigator.showCatalogSection(catalogId = catalogId!!)
        }
    }
}

/*
 * Creates a VodCatalogFragment with its category type and slug set as properties before it is
 * used.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod

import com.belmenix.playnow.api.v2.common.dto.Category

object VodCatalogCompanion {
    @JvmStatic
    fun newInstance(categoryType: Category.Type, categorySlug: String): VodCatalogFragment = VodCatalogFragment().apply {
        this.categoryType = categoryType
        this.categorySlug = categorySlug
    }
}

/*
 * Maps a ProductSection to a ProductSectionItem by wrapping it, and the companion holds one shared
 * instance to pass as a mapping function.
 */
package com.belmenix.playnow.ui.video.video

import app.items.ProductSectionItem
import com.belmenix.playnow.api.v2.common.dto.ProductSection

class ProductSectionsMapper : (ProductSection) -> ProductSectionItem {

    companion object {
        val mapper = ProductSectionsMapper()
    }

    override fun invoke(s: ProductSection) = ProductSectionItem(s)
}

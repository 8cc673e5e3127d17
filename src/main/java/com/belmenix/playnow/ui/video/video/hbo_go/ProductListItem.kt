/*
 * Wraps a section as a product list row whose id, and so its adapter key, is the section id.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import com.belmenix.playnow.api.v2.common.dto.Section

data class ProductListItem(private val sectionValue: Section) : HboGoSectionItem() {
    override fun getSection(): Section = sectionValue

    override val id: Any
        get() = section.id

    override fun toString(): String = "List(section=$section)"
}

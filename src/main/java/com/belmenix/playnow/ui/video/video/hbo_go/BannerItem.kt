/*
 * Wraps a section as the top banner row, with a constant id of 0L so its key does not depend on
 * the section.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import com.belmenix.playnow.api.v2.common.dto.Section

data class BannerItem(private val sectionValue: Section) : HboGoSectionItem() {
    override fun getSection(): Section = sectionValue

    override val id: Any
        get() = 0L

    override fun toString(): String = "Banner(section=$section)"
}

/*
 * Wraps a section as a mini banner row, keyed by the negated section id so its key differs from
 * that section's list row.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import com.belmenix.playnow.api.v2.common.dto.Section

data class MiniBannerItem(
    private val sectionValue: Section
) : HboGoSectionItem() {
    override fun getSection(): Section = sectionValue

    override val id: Any
        get() = -section.id

    override fun toString(): String = "MiniBanner(section=$section)"
}

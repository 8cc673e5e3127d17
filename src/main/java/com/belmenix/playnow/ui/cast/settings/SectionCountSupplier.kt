/*
 * Returns the adapter position where a section's items start: 1 for subtitles (index 0), otherwise
 * 1 + subtitlesSectionSize.
 */
package com.belmenix.playnow.ui.cast.settings

internal class SectionCountSupplier(
    private val owner: CastSettingsAdapter,
    private val sectionIndex: Int
) : () -> Int {
    override fun invoke(): Int = when (sectionIndex) {
        0 -> 1 // subtitles header
        else -> 1 + owner.subtitlesSectionSize // subtitles section + audio header
    }
}

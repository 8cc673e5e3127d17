/*
 * Wraps the candy menu entries, even a null list, in a CandyBannerItem imported as
 * CandyBannerSection, so the result is never null.
 */
package com.belmenix.playnow.ui.main.main

import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import app.items.CandyBannerItem as CandyBannerSection

private object CandyBannerSectionMapper : (List<CandyMenuEntryDto>?) -> CandyBannerSection {
    override fun invoke(allCandyEntries: List<CandyMenuEntryDto>?): CandyBannerSection {
        return CandyBannerSection(allCandyEntries)
    }
}

/*
 * Predicate that is true only for a non-null EPG item of type TVOD_BARKER, shared through one
 * companion instance.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.EpgItemType
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem

internal class SpecialButtonAvailable : (ExtEpgItem?) -> Boolean {
    override fun invoke(item: ExtEpgItem?): Boolean =
        item != null && item.epgItemType == EpgItemType.TVOD_BARKER

    companion object {
        val instance = SpecialButtonAvailable()
    }
}

/*
 * Returns the first item whose id equals selectedId; a null list or no match gives null.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

object SelectedEpgItemLookup : (List<EpgItem>?, Long?) -> EpgItem? {

    override fun invoke(items: List<EpgItem>?, selectedId: Long?): EpgItem? =
        items?.firstOrNull { it.id == selectedId }
}

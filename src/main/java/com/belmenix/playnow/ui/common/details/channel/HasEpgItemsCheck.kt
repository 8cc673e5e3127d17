/*
 * True only for a non-null list holding at least one EPG item.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

object HasEpgItemsCheck : (List<EpgItem>?) -> Boolean {

    override fun invoke(items: List<EpgItem>?): Boolean = !items.isNullOrEmpty()
}

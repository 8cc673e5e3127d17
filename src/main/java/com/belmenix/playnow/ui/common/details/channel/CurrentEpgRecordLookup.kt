/*
 * Finds the record whose epgId equals the current EPG item's id, searching the map's values rather
 * than its keys.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.RecordItem

object CurrentEpgRecordLookup : (EpgItem?, Map<Long, RecordItem>?) -> RecordItem? {

	override fun invoke(currentItem: EpgItem?, recordsMap: Map<Long, RecordItem>?): RecordItem? {
		// Either input being null means no record.
		if (currentItem == null || recordsMap == null) return null
		return recordsMap.values.firstOrNull { it.epgId == currentItem.id }
	}
}

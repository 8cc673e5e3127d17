/*
 * Looks up the digest for the last id in liveIdList, so the latest entry wins; a null or empty
 * list, or null digests, gives null.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.LiveDigest

object SelectedLiveLookup : (List<Long>?, List<LiveDigest>?) -> LiveDigest? {

	override fun invoke(liveIdList: List<Long>?, liveDigests: List<LiveDigest>?): LiveDigest? {
		if (liveIdList == null) return null
		val liveId = liveIdList.lastOrNull() ?: return null
		if (liveDigests == null) return null
		return liveDigests.firstOrNull { it.id == liveId }
	}
}

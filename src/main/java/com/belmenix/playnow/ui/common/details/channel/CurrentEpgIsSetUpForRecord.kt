/*
 * Reports true exactly when a record item was found, false for null.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.RecordItem

object CurrentEpgIsSetUpForRecord : (RecordItem?) -> Boolean {

	override fun invoke(record: RecordItem?): Boolean = record != null
}

/*
 * Wraps a reminder toggle result so the optional callback receives the item's id on success
 * instead of the returned Long.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.api.v2.common.dto.EpgItem

class ToggleReminderCallback(
    private val callback: ((Result<Long>) -> Unit)?,
    private val item: EpgItem
) : (Result<Long>) -> Unit {

    override fun invoke(result: Result<Long>) {
        callback?.let { callback ->
            val resolvedValue = if (result.isSuccess) Result.success(item.id) else Result.failure(result.exceptionOrNull()!!)
            callback(resolvedValue)
        }
    }
}

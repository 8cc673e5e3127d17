/*
 * Maps a reminder result for the caller: success becomes the EPG item's id, and failure keeps its
 * exception.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder

internal class ToggleReminderCallback(
    private val callback: ((Result<Long>) -> Unit)?,
    private val item: ExtEpgItem
) : (Result<AddReminder>) -> Unit {

    override fun invoke(result: Result<AddReminder>) {
        // With no callback the result is dropped; the non-null assertion holds because a failed
        // Result always carries an exception.
        callback?.invoke(
            if (result.isSuccess)
                Result.success(item.id)
            else
                Result.failure(result.exceptionOrNull()!!)
        )
    }
}

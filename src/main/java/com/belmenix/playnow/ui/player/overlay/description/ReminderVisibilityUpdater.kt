/*
 * Recomputes which reminder button shows and how much space the collapsing toolbar leaves under
 * its expanded title. It takes the four values as one function call.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.content.res.Resources
import androidx.core.view.isVisible
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.binding.FutureDescriptionBinding

internal class ReminderVisibilityUpdater(private val fragment: FutureDescriptionFragment) :
    Function4<Boolean?, Boolean?, List<SpecLiveDigest>?, ExtEpgItem?, Unit> {
    override fun invoke(
            isFuture: Boolean?,
            isStartReminderAllowed: Boolean?,
            reminders: List<SpecLiveDigest>?,
            channelItem: ExtEpgItem?
    ) {
        (fragment.binding!! as FutureDescriptionBinding).run {
            val liveId = channelItem?.liveId?.toLong()
            // isAdded holds only when the channel has a live id matching some reminder's live id,
            // and a null list or id gives false.
            val isAdded = liveId != null && reminders?.map { it.liveId }?.contains(liveId) == true
            reminderButton2.isVisible = isFuture == true && isStartReminderAllowed == true && isAdded
            // The two buttons are never shown together, and neither shows unless isAdded holds.
            reminderButton.isVisible = !reminderButton2.isVisible && isAdded

            // Margins are given in dp and converted with the system display density.
            if (reminderButton2.isVisible) {
                // With a density of 2.0, 130 dp gives 260 px here and 80 dp gives 160 px below.
                collapsingToolbar.expandedTitleMarginBottom =
                    (130 * Resources.getSystem().displayMetrics.density).toInt()
            } else {
                collapsingToolbar.expandedTitleMarginBottom =
                    (80 * Resources.getSystem().displayMetrics.density).toInt()
            }
        }
    }
}

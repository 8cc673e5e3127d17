/*
 * Button handler for player dialogs. The action fixed at construction chooses the behaviour, and
 * the pressed button index is ignored.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface
import com.belmenix.playnow.ui.player.PlayerActivity
import app.util2.findActivity

class PlayerDialogClickListener(
    private val owner: PlaybackErrorHandler,
    private val action: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int): Unit = with(owner) {
        when (action) {
            // Action 0 always refreshes the subscriber context and sets dismissed before asking a
            // PlayerActivity to replay. If the found activity is not a PlayerActivity, nothing is
            // replayed.
            0 -> {
                dialog.dismiss()
                dialogShown = false
                subscriberContextViewModel.apply {
                    dismissed = true
                    subscriberContext.refresh()
                }
                (appContext.findActivity() as? PlayerActivity)?.replayCurrentItem()
            }
            // Action 1 refreshes only when no subscriber context data is loaded yet, leaves
            // dismissed unchanged, and dismisses the dialog only after the replay call.
            1 -> {
                subscriberContextViewModel.apply {
                    if (subscriberContext.data.value == null) {
                        subscriberContext.refresh()
                    }
                }
                (appContext.findActivity() as? PlayerActivity)?.replayCurrentItem()

                dialog.dismiss()
                dialogShown = false
            }
            else -> {
                pendingErrors.clear()
                dialog.dismiss()
                (appContext.findActivity() as? PlayerActivity)?.finishPlayer()
                dialogShown = false
            }
        }
    }

}

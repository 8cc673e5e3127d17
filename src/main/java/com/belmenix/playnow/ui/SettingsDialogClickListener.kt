/*
 * Dialog click handler whose action chooses both the behaviour and the type that target must have:
 * a SettingsPromptFragment for action 0, a PlayerActivity otherwise.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.provider.Settings.ACTION_SETTINGS
import com.belmenix.playnow.ui.player.PlayerActivity

class SettingsDialogClickListener(private val action: Int, private val target: Any) : DialogInterface.OnClickListener {
    // 0 opens the app's system settings, anything else closes the player
    override fun onClick(dialog: DialogInterface?, which: Int): Unit = when(action) {
        // target is cast by action alone, so passing a mismatched action and target throws
        // ClassCastException.
        0 -> with(target as SettingsPromptFragment) {
            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + requireContext().packageName))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null result means no activity can handle the details intent. Starting it would
            // throw ActivityNotFoundException, so the general settings screen is opened instead.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
            } else {
                startActivity(Intent(ACTION_SETTINGS))
            }
        }
        else -> with(target as PlayerActivity) {
            finishPlayer()
        }
    }
}

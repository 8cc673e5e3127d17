/*
 * Handles a dialog button on MainActivity: kind 0 finishes it, and any other kind opens a fixed
 * link through the tabs fragment, if present. Which button was pressed is ignored.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface
import android.net.Uri
import navigation.openUri

/**
 * Dialog button handlers of [MainActivity]; [kind] selects the action.
 */
class MainDialogClickListener(
    val activity: MainActivity,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface, p1: Int) {
        when (kind) {
            0 -> activity.finish()
            else -> activity.findTabsFragment()?.openUri(Uri.parse("app://pakiety"))
        }
    }
}

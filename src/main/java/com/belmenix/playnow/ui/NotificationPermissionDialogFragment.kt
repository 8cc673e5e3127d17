/*
 * Builds a dialog whose positive button opens this app's notification settings in the system
 * Settings app, while the negative button only closes the dialog.
 */
package com.belmenix.playnow.ui

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shown after the user refused POST_NOTIFICATIONS: it says that notifications stay off and offers
 * the app's notification settings, where they can be turned on later.
 */
class NotificationPermissionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setMessage("Powiadomienia są wyłączone. Możesz je włączyć w ustawieniach aplikacji.")
            .setPositiveButton("Ustawienia") { _, _ -> openNotificationSettings() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun openNotificationSettings() {
        // Returns without starting anything when the fragment is no longer attached and so has no
        // context.
        val context = context ?: return
        // The per-app notification settings screen exists from API 26 on. Older versions fall back
        // to the app details page, which is addressed by a package: URI instead of an extra.
        val intent = if (Build.VERSION.SDK_INT >= 26) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.fromParts("package", context.packageName, null))
        }
        startActivity(intent)
    }
}

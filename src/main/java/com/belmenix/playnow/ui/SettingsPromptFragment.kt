package com.belmenix.playnow.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to grant a refused permission in the system settings; its positive button opens
 * the app's settings page (SettingsDialogClickListener kind 0).
 */
class SettingsPromptFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage("Aplikacja potrzebuje uprawnienia, które zostało odrzucone. Możesz je nadać w ustawieniach.")
            .setPositiveButton("Ustawienia", SettingsDialogClickListener(0, this))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}

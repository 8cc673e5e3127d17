/*
 * When a dialog is cancelled, marks the owner's subscriber context dismissed and clears
 * dialogShown, which reopens ShowErrorDialogAction's early-return check.
 */
package com.belmenix.playnow.ui

import android.content.DialogInterface

class DialogCancelListener(private val owner: PlaybackErrorHandler) :
    DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface?) = with(owner) {
        subscriberContextViewModel.dismissed = true
        dialogShown = false
    }
}

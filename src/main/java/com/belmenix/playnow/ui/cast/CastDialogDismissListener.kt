package com.belmenix.playnow.ui.cast

import android.view.View

class CastDialogDismissListener(
    val dialog: CastControllerCustomDialog,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Kind 0 only dismisses; other kinds also end the cast session, stopping the
                // receiver, when a cast context exists.
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
                dialog.dialogViewModel.castManager.sessionManager?.endCurrentSession(true)
            }
        }
    }
}

package com.belmenix.playnow.ui.cast

import android.view.View

class CastControllerClickListener(
    val fragment: CastControllerFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                fragment.navigator?.popBackStack()
            }
            1 -> {
                fragment.playerViewModel.restart()
            }
            else -> {
                // Kind 2 stops local playback, ends the cast session (stopping the receiver) if
                // any, then goes back.
                fragment.playerViewModel.stop()
                fragment.castViewModel.castManager.sessionManager?.endCurrentSession(true)
                fragment.navigator?.popBackStack()
            }
        }
    }
}

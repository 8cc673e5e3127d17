/*
 * Click handler: kind 0 fast-forwards unless in picture-in-picture; any other kind observes
 * errorLiveData once and hands the outcome to a kind-5 PlayerCallback, which resumes on success or
 * reports the failure.
 */
package com.belmenix.playnow.ui.player

import android.view.View

class PlayerClickListener(val activity: PlayerActivity, val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> if (activity.playerViewModel.isInPictureInPicture.value != true) activity.launchFastForward()
            else -> {
                val viewModel = activity.playerViewModel
                val resultCallback = PlayerCallback(activity, viewModel, 5)
                androidx.work.LiveDataHelpers.observeOnce(
                    viewModel.errorLiveData,
                    PlayerNavigationCallback(viewModel, resultCallback, 1)
                )
            }
        }
    }
}

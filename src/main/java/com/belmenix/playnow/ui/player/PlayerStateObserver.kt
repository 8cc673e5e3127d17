package com.belmenix.playnow.ui.player

class PlayerStateObserver(val activity: PlayerActivity) :
    P.a_2<E.G_2> {

    override fun c(modeChange: E.G_2) {
        val inPictureInPicture = modeChange.a
        with (activity) {
            // The new mode is stored first, so later steps and observers see it.
            playerViewModel.isInPictureInPicture.value = inPictureInPicture
            if (!inPictureInPicture) {
                playerControls?.hasPendingError
            }
            // Leaving picture-in-picture while the activity is stopped finishes the player.
            if (!inPictureInPicture && isStopped) {
                finishPlayer()
            }
            if (inPictureInPicture) {
                hideOverlay()
            }
        }
    }
}

/*
 * Mirrors picture-in-picture changes into the view model: entering PiP hides the overlay, and
 * leaving it while the activity is stopped finishes the player.
 */
package com.belmenix.playnow.ui.player

class PlayerStateObserver(val activity: PlayerActivity) :
    androidx.core.util.Consumer<androidx.core.app.PictureInPictureModeChangedInfo> {

    override fun accept(modeChange: androidx.core.app.PictureInPictureModeChangedInfo) {
        val inPictureInPicture = modeChange.isInPictureInPictureMode
        with (activity) {
            playerViewModel.isInPictureInPicture.value = inPictureInPicture
            if (!inPictureInPicture) {
                playerControls?.hasPendingError
            }
            if (!inPictureInPicture && isStopped) {
                finishPlayer()
            }
            if (inPictureInPicture) {
                hideOverlay()
            }
        }
    }
}

/*
 * Maps kind to a player action when invoked: 0, 2, 5 and 9 finish the player, 1 fast-forwards, 3
 * and 7 show the overlay, 4 and 8 hide it, and 6 or any other value enters picture-in-picture.
 */
package com.belmenix.playnow.ui.player

class PlayerActionCallback(val activity: PlayerActivity, val kind: Int) :
    Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> activity.finishPlayer()
            1 -> activity.launchFastForward()
            2 -> activity.finishPlayer()

            3 -> activity.showOverlay()
            4 -> activity.hideOverlay()
            5 -> activity.finishPlayer()

            6 -> activity.enterPipMode()
            7 -> activity.showOverlay()
            8 -> activity.hideOverlay()
            9 -> activity.finishPlayer()

            else -> activity.enterPipMode()
        }
    }
}

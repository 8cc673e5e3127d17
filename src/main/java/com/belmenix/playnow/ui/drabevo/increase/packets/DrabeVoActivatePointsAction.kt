package com.belmenix.playnow.ui.drabevo.increase.packets

import navigation.Dismissible
import app.multi.MiscUtils

class DrabeVoActivatePointsAction(
    private val fragment: DrabeVoActivatePointsPacketFragment,
    private val mode: Int
) : () -> Unit {

    // 0: runs or postpones the pending action, otherwise: dismisses the enclosing flow
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.run {
                    // While the screen is not resumed, the action is only flagged to run on the next
                    // onResume; otherwise it runs now. A null pendingAction does nothing.
                    if (!isResumed) {
                        handleResume = true
                    } else {
                        pendingAction?.invoke()
                    }
                }
            }
            else -> {
                MiscUtils.ancestors(fragment).filterIsInstance<Dismissible>().firstOrNull()?.dismiss()
            }
        }
    }
}

package com.belmenix.playnow.ui.drabevo.increase.packets

import com.belmenix.playnow.dependency.AppVersionInfo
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
                    // When ENABLED, the action is only flagged to run later; otherwise it runs
                    // now. A null pendingAction does nothing.
                    if (AppVersionInfo.enabled) {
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

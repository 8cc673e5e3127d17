/*
 * Zero-argument step runner for the decrease explanation fragment, where kind picks the step and
 * kind 0 schedules the kind-1 step.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import app.multi.MiscUtils.Companion.runOnActivityUi

internal class DecreaseExplanationAction(
    private val fragment: DrabeVoDecreaseExplanationFragment,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kind 0 does no work itself; it hands runOnActivityUi a new kind-1 action bound to
            // the same fragment.
            0 -> runOnActivityUi(fragment, DecreaseExplanationAction(fragment, 1))
            else -> {
                // Any kind other than 0 opens the decrease packets screen when a navigator exists,
                // and then shows content whether or not it did.
                fragment.navigator?.let { navigator ->
                    navigator.navigateTo(navigator.decreasePacketsFragment.value)
                }
                fragment.progressHelper?.showContent()
            }
        }
    }
}

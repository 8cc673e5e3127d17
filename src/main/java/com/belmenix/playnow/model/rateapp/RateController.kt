/*
 * Bridges a stream of rate states from the rate manager to every registered UI controller and
 * decides, per state, whether the rate UI should appear. The init block wires the manager: its
 * request check reports true only while uiControllers is non-empty, and each emitted state is
 * pushed to all controllers with autoShow set. showRateState always dismisses and clears a
 * controller's current dialog first, so a null state simply closes it.
 */
package com.belmenix.playnow.model.rateapp

import sheet.RateAppDialogCreator
import android.content.Context
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowComplaint
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowPreRate
import com.belmenix.playnow.model.rateapp.data.RateModuleState.ShowRate
import com.belmenix.playnow.ui.RateUiController
import rate.RateListener
import app.rate.RateManager

internal class RateController(
    private val context: Context,
    private val scope: RateAppDialogCreator,
    internal val rateStore: RateManager,
) : RateListener {

    internal val uiControllers = mutableSetOf<RateUiController>()

    init {
        // The manager's request check reads this set, so it answers true only while at least one
        // controller is registered.
        rateStore.rateAppRequest = { uiControllers.isNotEmpty() }
        rateStore.rateSource.observeForever(::handleRateStateChange)
    }

    private fun handleRateStateChange(state: RateModuleState?) {
        uiControllers.forEach { showRateState(it, true, state) }
    }

    fun showRateState(controller: RateUiController, autoShow: Boolean, state: RateModuleState?) {
        controller.rateDialog?.dismiss()
        controller.rateDialog = null
        if (state == null) return

        val shouldShowPreRate = state is ShowPreRate && autoShow
        // For example, ShowRate with isForceShow false shows nothing when autoShow is false, while
        // ShowComplaint shows regardless of autoShow.
        val shouldShowRate = (state as? ShowRate)?.let { it.isForceShow || autoShow } ?: false
        val shouldShowComplaint = state is ShowComplaint

        val shouldShow = shouldShowPreRate || shouldShowRate || shouldShowComplaint
        if (shouldShow) {
            controller.showRateUi(scope, rateStore, state)
        }
    }
}

/*
 * Applies asynchronous results to DrabeVoActivatePointsPacketFragment, switching on the mode given
 * at construction. With mode 0 it takes a list of CandyPointsDto and writes the expiration of the
 * first FOR_USE entry into the fragment's view. With any other mode it takes the Result of the
 * activation request. It reports success or failure to the parent listener, stops
 * InternetPollingService and schedules a DrabeVoActivatePointsAction on the activity's UI thread.
 * That action uses mode 0 to run the pending action after success and mode 1 to dismiss the flow
 * after failure.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.content.Intent
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.ui.common.purchase.PaymentSuccessException
import com.belmenix.playnow.ui.common.purchase.packet.ActivatePacketFailureException
import app.multi.MiscUtils

class DrabeVoActivatePointsCallback(
    private val fragment: DrabeVoActivatePointsPacketFragment,
    private val mode: Int
) : (Any?) -> Unit {

    // 0: shows the expiration of the points for use, otherwise: handles the packet activation result
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val pointsList = value as List<CandyPointsDto>?
                if (pointsList != null) {
                    // Only the first FOR_USE entry is shown; if none matches, the expiration text
                    // keeps its previous value.
                    val pointsDto = pointsList.firstOrNull { it.pointsType == CandyPointsDto.Type.FOR_USE }
                    if (pointsDto != null) {
                        // binding!! throws once the view is destroyed, so this mode must only be
                        // invoked while the fragment's view exists.
                        fragment.binding!!.expirationText.text =
                            fragment.getString(
                                R.string.your_candy_points_for_use_with_expiration_with_in_days,
                                pointsDto.expiration,
                                pointsDto.expirationInDays.toString()
                            )
                    }
                }
            }
            else -> {
                AppLogger.instance.d(
                    "n7.DrabeVoActivatePoints",
                    "Activate Points Packet id: ${fragment.viewModel.lastRequestTime}",
                    null
                )
                val result = value as Result<*>
                // Success and failure are tested separately, but a Kotlin Result holds exactly one
                // of them, so only one of the two blocks runs.
                if (result.isSuccess) {
                    // The packet and points data sources are both refreshed before the parent
                    // listener hears of the success.
                    fragment.viewModel.candyPointsPacketsDataSource.refresh()
                    fragment.viewModel.candyPointsDataSource.refresh()
                    fragment.findParentListener()?.onPurchaseResult(PaymentSuccessException())
                    val context = fragment.requireContext()
                    // The polling service started by the click listener is stopped in both
                    // branches as soon as a result arrives.
                    context.stopService(Intent(context, InternetPollingService::class.java))
                    MiscUtils.runOnActivityUi(fragment, DrabeVoActivatePointsAction(fragment, 0))
                }

                val exception = result.exceptionOrNull()
                if (exception != null) {
                    fragment.findParentListener()?.onPurchaseResult(ActivatePacketFailureException(exception))
                    val context = fragment.requireContext()
                    context.stopService(Intent(context, InternetPollingService::class.java))
                    MiscUtils.runOnActivityUi(fragment, DrabeVoActivatePointsAction(fragment, 1))
                }
            }
        }
    }
}

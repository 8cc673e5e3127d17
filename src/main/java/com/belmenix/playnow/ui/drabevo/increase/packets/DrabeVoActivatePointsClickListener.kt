/*
 * Handles the buttons of the points activation screen, switching on the mode given at
 * construction. Mode 0 replaces the packet content with a loading indicator and starts
 * InternetPollingService as a foreground service with a notification title. It then requests
 * activation through the packet repository and passes the outcome to a
 * DrabeVoActivatePointsCallback in mode 1. Any other mode dismisses the nearest Dismissible
 * ancestor of the fragment.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.content.Intent
import android.view.View
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.R
import com.belmenix.playnow.api.exception.NotLoggedInException
import com.belmenix.playnow.api.v2.common.dto.BackchannelAuthorizationStatus
import navigation.Dismissible
import app.multi.MiscUtils

class DrabeVoActivatePointsClickListener(
    private val fragment: DrabeVoActivatePointsPacketFragment,
    private val mode: Int
) : View.OnClickListener {

    // 0: activates the packet, otherwise: dismisses the enclosing flow
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                fragment.run {
                    // The content is hidden before the request starts, and nothing in this
                    // listener makes it visible again.
                    binding!!.loadingIndicatorContent.visibility = View.VISIBLE
                    binding!!.packetContent.visibility = View.GONE
                    val context = requireContext()
                    val notification = getString(R.string.candy_shop_notification)
                    val intent = Intent(context, InternetPollingService::class.java)
                    intent.putExtra("extra_notification_title", notification)
                    // The platform requires a service started this way to call startForeground
                    // shortly afterwards, or it stops the service with an error.
                    context.startForegroundService(intent)
                    val packetId = viewModel.lastRequestTime
                    val email = viewModel.email.value
                    val callback = DrabeVoActivatePointsCallback(this, 1)
                    val subscriber = viewModel.packetRepository.subscriber
                    // Without a subscriber, no request is sent. Click handlers run on the main
                    // thread, so the callback receives the NotLoggedInException failure there
                    // directly. It then reports the failure, stops the service and dismisses the
                    // flow.
                    if (subscriber == null) {
                        callback.invoke(
                            Result.failure<BackchannelAuthorizationStatus>(NotLoggedInException())
                        )
                    } else {
                        viewModel.packetRepository.activatePacketBackchannelWithPolling(
                            packetId,
                            subscriber.msisdn,
                            email
                        ) { result ->
                            // The result comes on the HTTP client's thread here (Retrofit's default off a
                            // device); the callback shows dialogs, so it runs on the main thread.
                            val host = activity
                            if (host != null) {
                                host.runOnUiThread { callback.invoke(result) }
                            } else {
                                // If the fragment is no longer attached to an activity, the result
                                // is dropped and only the polling service is stopped. This uses
                                // the application context taken from the context captured at click
                                // time.
                                context.applicationContext.stopService(intent)
                            }
                        }
                    }
                }
            }
            else -> {
                MiscUtils.ancestors(fragment).filterIsInstance<Dismissible>().firstOrNull()?.dismiss()
            }
        }
    }
}

/*
 * Handles the two buttons of the packet activation confirmation screen, chosen by the action code
 * given at construction. Code 0 cancels: it stops InternetPollingService and pops the fragment off
 * its parent's back stack. Any other code starts that service in the foreground with a
 * notification title, swaps the confirmation content for the progress layout, and asks the view
 * model's activation controller to activate the packet, reporting the outcome to
 * fragment.onActivationResult.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.content.Intent
import android.view.View
import com.belmenix.playnow.InternetPollingService
import com.belmenix.playnow.api.exception.NotLoggedInException
import app.binding.AgreementsScreenBinding
import bindings.ProgressBinding

class ActivePacketConfirmationClickListener(
    val fragment: ActivePacketConfirmationFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val context = fragment.requireContext()

                val serviceIntent = Intent(context, InternetPollingService::class.java)
                // Stops the service that the other branch starts in the foreground before leaving
                // the screen.
                context.stopService(serviceIntent)
                fragment.parentFragmentManager.popBackStack()
            }
            else -> {
                val context = fragment.requireContext()
                val notificationTitle = fragment.requireContext().getString(2131952093)

                val serviceIntent = Intent(context, InternetPollingService::class.java)
                serviceIntent.putExtra("extra_notification_title", notificationTitle)
                context.startForegroundService(serviceIntent)

                // Hide the confirmation content and show the progress layout while the packet is activated
                (fragment.binding!!.tabs as AgreementsScreenBinding).root.visibility = View.GONE
                (fragment.binding!!.pager as ProgressBinding).root.visibility = View.VISIBLE

                val viewModel = fragment.viewModel
                val packetId = fragment.packetId
                val activationCode = fragment.email
                val onResult: (Result<Any?>) -> Unit = { result -> fragment.onActivationResult(result) }
                val subscriber = viewModel.activationController.subscriber
                // With no subscriber there is no msisdn to send, so the fragment gets a
                // NotLoggedInException failure through the same callback the request would use,
                // and no request is made.
                if (subscriber == null) {
                    onResult(Result.failure(NotLoggedInException()))
                } else {
                    viewModel.activationController.activatePacketBackchannelWithPolling(
                        packetId,
                        subscriber.msisdn,
                        activationCode,
                        onResult
                    )
                }
            }
        }
    }
}

/*
 * Polls the backchannel status of one payment authorization, identified by its request id, through
 * the shared PollingCall base. getPollingCall returns the same status request whatever the earlier
 * responses were, and getFinalResult decides from each response whether polling has an answer.
 */
package com.belmenix.playnow.api.purchase

import com.belmenix.playnow.api.PollingCall
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonConfirmStatus
import java.util.concurrent.ScheduledExecutorService
import retrofit2.Call

class AmazonGetBackchannelStatusPollingCall(
  private val subscriberController: SubscriberController,
  private val authorizationRequestId: String,
  executor: ScheduledExecutorService
) : PollingCall<AmazonConfirmStatus, AmazonConfirmStatus>(executor) {
  override fun getPollingCall(initialResponse: AmazonConfirmStatus, pollingResult: AmazonConfirmStatus?): Call<AmazonConfirmStatus> = subscriberController.getAmazonBackChannelStatus(authorizationRequestId)

  /**
   * ACCEPTED and ACTIVE return the poll's response, REJECTED throws Rejected, and WAITING, any
   * other status or a null pollingResult give null.
   */
  @Throws(AmazonException.Rejected::class)
  override fun getFinalResult(
      initialResponse: AmazonConfirmStatus,
      pollingResult: AmazonConfirmStatus?
  ): AmazonConfirmStatus? = when (pollingResult?.activationStatus) {
    AmazonConfirmStatus.Status.ACCEPTED,
    AmazonConfirmStatus.Status.ACTIVE -> pollingResult

    AmazonConfirmStatus.Status.REJECTED -> throw AmazonException.Rejected("Amazon payment rejected")

    AmazonConfirmStatus.Status.WAITING -> null

    else -> null
  }

  /**
   * Starts polling with a fresh status request as the initial call.
   */
  fun call(callback: (Result<AmazonConfirmStatus?>) -> Unit) {
    super.call(
        subscriberController.getAmazonBackChannelStatus(authorizationRequestId), callback
    )
  }
}

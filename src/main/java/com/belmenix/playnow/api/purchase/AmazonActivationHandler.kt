/*
 * Runs Amazon activation as a chain of asynchronous steps, each started from the previous step's
 * callback: read the current subscriber's msisdn, fetch API info to size the code polling, make a
 * payment backchannel login, poll its status by authorization request id, ask the server to
 * generate a code, then poll until the activation code arrives. The first failure ends the chain
 * and goes to the caller's one callback. The billing period's codes and the msisdn are kept in
 * fields that later steps read, and both polling calls are kept so cancelPooling can stop them.
 */
package com.belmenix.playnow.api.purchase

import android.util.Log
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.misc.dto.ApiInfo
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonConfirmStatus
import com.belmenix.playnow.api.v2.subscriber.dto.AmazonStatus
import com.belmenix.playnow.api.v2.subscriber.dto.BackchannelLoginResult
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginRequest
import com.belmenix.playnow.api.v2.subscriber.request.BackchannelLoginType
import app.device.DeviceInfoProvider
import java.util.concurrent.ScheduledExecutorService

class AmazonActivationHandler(
  private val scheduledExecutorService: ScheduledExecutorService,
  private val deviceInfoProvider: DeviceInfoProvider,
  private val subscriberController: SubscriberController,
  private val miscellaneousController: MiscellaneousController,
  private val playNowApi: PlayNowApi
) {

  /**
   * Set by activateAmazonPacket before any request is sent; generateCode and getAmazonCode read
   * serviceCode and msisdn, so reaching them without it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var serviceCode: ServiceCode

  private lateinit var promoCode: PromoCode

  private lateinit var msisdn: String

  /**
   * Defaults to timeout and count 0 and is replaced only when API info returns a body;
   * getAmazonCode uses whatever value is current, so a run whose API info has no body keeps the
   * earlier setting.
   */
  private var amazonPolling = AmazonPolling()

  /**
   * The most recent polling calls, kept for cancelPooling; each run overwrites them and nothing
   * clears them afterwards.
   */
  private var amazonActivatePollingCall: AmazonActivatePollingCall? = null
  private var amazonGetBackchannelStatusPollingCall: AmazonGetBackchannelStatusPollingCall? = null

  fun activateAmazonPacket(
      billingPeriod: BillingPeriod = BillingPeriod.MONTH,
      callback: (Result<String>) -> Unit
  ) {

    // Both codes follow one billing period, e.g. YEAR gives PRIME_VIDEO_PROMO_STB_1YEAR_ATDS; they
    // are set before the msisdn check, so they change even when the call then fails.
    promoCode = PromoCode.from(billingPeriod)
    serviceCode = ServiceCode.from(billingPeriod)

    playNowApi.currentSubscriber?.msisdn?.let {
      msisdn = it
      getApiInfo(msisdn, callback)
    }
        ?: run {
          callback(Result.failure(AmazonException.Failure("Msisdn is null")))
        }
  }

  /**
   * Stops whichever polling calls exist and skips null ones. Plain enqueued requests are not
   * cancelled, so a step already in flight can still start the next one.
   */
  fun cancelPooling() {
    amazonActivatePollingCall?.cancelPolling()
    amazonGetBackchannelStatusPollingCall?.cancelPolling()
  }

  /**
   * Builds its promo code from its own billingPeriod instead of the promoCode field, so it does
   * not depend on an activation having run.
   */
  fun getAmazonStatus(
      billingPeriod: BillingPeriod = BillingPeriod.MONTH,
      callback: (Result<AmazonStatus>) -> Unit
  ) = subscriberController.getAmazonStatus(promoCode = PromoCode.from(billingPeriod)).enqueue { result ->
    if (result.isSuccess) {
      result.getOrNull()?.let { amazonStatus -> callback(Result.success(amazonStatus)) }
    } else {
      callback(
          Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot get amazon status"))
      )
    }
  }

  private fun getApiInfo(
      msisdn: String,
      callback: (Result<String>) -> Unit
  ) = miscellaneousController
      .getApiInfo()
      .enqueue { result: Result<ApiInfo> ->
        if (result.isSuccess) {
          // A successful response without a body keeps the current amazonPolling and still moves
          // on to the payment step.
          result.getOrNull()?.let { apiInfo ->
            amazonPolling = AmazonPolling(apiInfo.amazonPoolingTimeout, apiInfo.amazonPoolingCount)
            Log.d("AmazonActivationHandler", "amazonPolling $result")
          }
          backChannelPayment(msisdn, callback)
        } else {
          callback(Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot get api info")))
        }
      }

  private fun backChannelPayment(msisdn: String, callback: (Result<String>) -> Unit) {
    val request = BackchannelLoginRequest(msisdn, deviceInfoProvider)

    subscriberController.backchannelLogin(
        request,
        BackchannelLoginType.PAYMENT
    ).enqueue { result: Result<BackchannelLoginResult> ->
      if (result.isSuccess) {
        // A null body, authorization response or request id is passed on as null, so
        // getBackChannelStatus reports it as a Failure.
        getBackChannelStatus(
            result.getOrNull()?.authorizationResponse?.authorizationRequestId,
            callback
        )
      } else {
        callback(
            Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("BackChannelPayment error"))
        )
      }
    }
  }

  private fun getBackChannelStatus(authorizationRequestId: String?, callback: (Result<String>) -> Unit) {
    authorizationRequestId?.also { id ->
      executeBackChannelPoolingCall(id, callback)
    } ?: run {
      callback(
          Result.failure(AmazonException.Failure("Authorization request id is null"))
      )
    }
  }

  private fun executeBackChannelPoolingCall(
      authorizationRequestId: String,
      callback: (Result<String>) -> Unit
  ) {
    with(
        AmazonGetBackchannelStatusPollingCall(
            subscriberController,
            authorizationRequestId,
            scheduledExecutorService
        )
    ) {
      // Stored before polling starts so cancelPooling can stop it mid-poll.
      amazonGetBackchannelStatusPollingCall = this
      call { result ->
        if (result.isSuccess) {
          // The status payload is not read here; success alone moves on to code generation.
          generateCode(callback)
        } else {
          callback(
              Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot execute backchannel"))
          )
        }
      }
    }
  }

  /**
   * The response body is ignored: success alone starts polling for the code, which is fetched
   * separately.
   */
  private fun generateCode(callback: (Result<String>) -> Unit) = subscriberController
      .generateAmazonCode(
          msisdn,
          serviceCode
      ).enqueue { result ->
        if (result.isSuccess) {
          getAmazonCode(callback)
        } else {
          callback(Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("Generate code")))
        }
      }

  private fun getAmazonCode(callback: (Result<String>) -> Unit) {
    AmazonActivatePollingCall(
        subscriberController,
        serviceCode,
        amazonPolling,
        scheduledExecutorService
    ).also {
      // Kept for cancelPooling like the backchannel poll; it polls with serviceCode and the
      // current amazonPolling.
      amazonActivatePollingCall = it
      it.call { result ->
        if (result.isSuccess) {
          val amazonConfirmStatus: AmazonConfirmStatus? = result.getOrNull()
          val amazonActivationCode = amazonConfirmStatus?.amazonActivationCode
          // A successful poll with no status or no code becomes a Failure, so the caller only gets
          // success with a non-null code.
          if (amazonActivationCode != null) {
            callback(Result.success(amazonActivationCode))
          } else {
            callback(Result.failure(AmazonException.Failure("Amazon activation code is null")))
          }
        } else {
          callback(
              Result.failure(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot get amazon code"))
          )
        }
      }
    }
  }

  /** The steps' result handlers in static form (the shared result callback classes call these). */
  companion object {
    /**
     * Adapts an untyped function to the typed step callback; its return value is dropped.
     */
    private fun ((Any?) -> Any?).asCallback(): (Result<String>) -> Unit = { this(it) }

    /** Hands the activation code result on to [action]. */
    @JvmStatic
    fun onAmazonCodeResult(action: ((Any?) -> Any?)?, result: Result<*>): Any? = action?.invoke(result) ?: Unit

    /** Hands the Amazon status result on to [action]. */
    @JvmStatic
    fun onAmazonStatusResult(action: ((Any?) -> Any?)?, result: Result<*>): Any? = action?.invoke(result) ?: Unit

    /**
     * Mirrors getApiInfo's handler without the log; result must be a Result or the cast throws
     * ClassCastException, and after it the compiler treats result as Result<*>.
     */
    @JvmStatic
    fun onApiInfoResult(handler: AmazonActivationHandler, msisdn: String, callback: (Any?) -> Any?, result: Any?) {
      result as Result<*>
      if (result.isSuccess) {
        (result.getOrNull() as ApiInfo?)?.let { apiInfo ->
          handler.amazonPolling = AmazonPolling(apiInfo.amazonPoolingTimeout, apiInfo.amazonPoolingCount)
        }
        // Hands the wrapped callback on to the instance chain, so every later step reports to the
        // same callback.
        handler.backChannelPayment(msisdn, callback.asCallback())
      } else {
        callback(Result.failure<String>(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot get api info")))
      }
    }

    @JvmStatic
    fun onBackChannelPaymentResult(handler: AmazonActivationHandler, callback: (Any?) -> Any?, result: Any?): Any? {
      result as Result<*>
      if (result.isSuccess) {
        handler.getBackChannelStatus(
            (result.getOrNull() as BackchannelLoginResult?)?.authorizationResponse?.authorizationRequestId,
            callback.asCallback()
        )
      } else {
        callback(Result.failure<String>(result.exceptionOrNull() ?: AmazonException.Unknown("BackChannelPayment error")))
      }
      return Unit
    }

    @JvmStatic
    fun onBackChannelPollingResult(handler: AmazonActivationHandler, callback: (Any?) -> Any?, result: Any?): Any? {
      result as Result<*>
      if (result.isSuccess) {
        // generateCode reads the handler's lateinit msisdn and serviceCode, so this relies on
        // activateAmazonPacket having run on that handler.
        handler.generateCode(callback.asCallback())
      } else {
        callback(Result.failure<String>(result.exceptionOrNull() ?: AmazonException.Unknown("Cannot execute backchannel")))
      }
      return Unit
    }

    @JvmStatic
    fun onGenerateCodeResult(handler: AmazonActivationHandler, callback: (Any?) -> Any?, result: Any?): Any? {
      result as Result<*>
      if (result.isSuccess) {
        handler.getAmazonCode(callback.asCallback())
      } else {
        callback(Result.failure<String>(result.exceptionOrNull() ?: AmazonException.Unknown("Generate code")))
      }
      return Unit
    }
  }
}

/*
 * Callbacks that fill the deactivation dialog as its data arrives and that handle a failed
 * deactivation. The subscriber callback sets fragment.wasShown when the billing type is POINTS,
 * and the points callback stores the expiry days of the FOR_USE points in fragment.pendingMessage.
 * The result callback reads both fields when it builds its labels, so its text depends on those
 * two having run first. The error callback reads the Retrofit error body, reports it to the
 * dialog's listener, hides the loader and resets the deactivation event, while the image callback
 * loads the packet's logo and billboard with Glide.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.view.View
import com.bumptech.glide.Glide
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.candy.CandyPointsDto
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.getBestGrayscaleSquareImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import app.livedata.setValueOnMainThread

class DeactivatePacketDialogCallback(
    val fragment: DeactivatePacketDialog
) : (Subscriber?) -> Unit {

    override fun invoke(result: Subscriber?) {
        // A null subscriber or any other billing type leaves wasShown false, which makes the
        // result callback choose the non-points texts.
        fragment.wasShown = result?.playBillingType == Subscriber.PlayBillingType.POINTS
    }
}

/**
 * Stores the expiration days of the points available for use
 */
class DeactivatePacketDialogPendingMessageCallback(
    val fragment: DeactivatePacketDialog
) : (List<CandyPointsDto>?) -> Unit {

    override fun invoke(result: List<CandyPointsDto>?) {
        // If the list is null or has no FOR_USE entry, pendingMessage keeps its earlier value;
        // with several FOR_USE entries the first in list order wins.
        result
            ?.find { it.pointsType == CandyPointsDto.Type.FOR_USE }
            ?.let { fragment.pendingMessage = it.expirationInDays.toString() }
    }
}

/**
 * Handles a failed packet deactivation
 * Failure - Retrofit error
 */
class DeactivatePacketDialogErrorCallback(
    val fragment: DeactivatePacketDialog
) : (Throwable?) -> Unit {

    override fun invoke(result: Throwable?) {
        result?.apply {
            val responseBody = (result as RetrofitException?)?.errorBody
            // The error body is decoded as UTF-8 text; with no body no listener is notified, but
            // the loader is still hidden and the event reset below.
            val message = responseBody?.toString(Charsets.UTF_8)
            message?.let { m ->
                if (m.contains(fragment.getString(R.string.RTF_DrabeVo_ApiErrorMessage_Deactivate_DialogError))) {
                    fragment.findListener()?.onFailure(DeactivatePacketFailureException(m))
                } else {
                    fragment.findListener()?.onFailure(DeactivatePacketFailureException(m))
                    AppLogger.instance.d(
                        "app.DrabeVoDeactivatePacketDialog",
                        "Unknown Packet Deactivation Error",
                        null
                    )
                }
            }
            fragment.binding!!.loader.visibility = View.GONE
            fragment.deactivateViewModel.deactivationEvent.setValueOnMainThread(null)
        }
    }
}

/**
 * Fills the dialog texts from the PacketDigest
 */
class DeactivatePacketDialogResultCallback(
    val fragment: DeactivatePacketDialog
) : (PacketDigest?) -> Unit {

    override fun invoke(result: PacketDigest?) {
        result.let {
            with(fragment.binding!!) {

                // Example: with wasShown true and pendingMessage "30", the expiry label is built
                // from the Candy_points string with "30" as its argument; otherwise the fixed
                // Points_to string is used.
                val expirationMsg: String = if (fragment.wasShown) {
                    fragment.getString(R.string.DrabeVo_DeactivatePacketDialog_Candy_points, fragment.pendingMessage)
                } else {
                    fragment.getString(R.string.DrabeVo_DeactivatePacketDialog_Points_to)
                }

                val priceMsg: String = if (fragment.wasShown) {
                    fragment.getString(
                        R.string.DrabeVo_DeactivatePacketDialog_Worth_Points,
                        it?.formattedPrice
                    )
                } else {
                    fragment.getString(R.string.DrabeVo_DeactivatePacketDialog_Unlimited_use)
                }

                labelThree.text = fragment.getString(R.string.DrabeVo_DeactivatePacketDialog_Unsubscribe, it?.title)
                labelTwo.text = expirationMsg
                labelFour.text = priceMsg
            }
        }
    }
}

class DeactivatePacketDialogImageCallback(
        private val fragment: DeactivatePacketDialog
) : (PacketDigest?) -> Unit {

    override fun invoke(result: PacketDigest?) {
        with(fragment.binding!!) {
            // A null digest or image list passes a null URL to Glide for that view.
            Glide.with(labelFive)
                    .load(result?.logos?.let { getBestGrayscaleSquareImage(it) }?.url)
                    .centerInside()
                    .into(labelFive)
            Glide.with(icon)
                    .load(result?.billboards?.let { getBestGenericImage(it) }?.url)
                    .into(icon)
        }
    }
}

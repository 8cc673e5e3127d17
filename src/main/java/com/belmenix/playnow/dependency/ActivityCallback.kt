package com.belmenix.playnow.dependency

import app.catalog.items.UserPacket
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.common.kotlin.causes
import com.belmenix.playnow.AppLog
import com.belmenix.playnow.api.v2.common.dto.ApiError
import com.belmenix.playnow.api.v2.getApiError
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.agreements.AgreementsDialogFragment
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.bumptech.glide.d_2
import org.koin.android.ext.android.get

/**
 * Callbacks of MainActivity that carry one value along; [kind] selects which:
 * 1 - the outcome of starting playback of [arg] (a failure goes to the activity's error handler, an unpaid
 *     product's to its packet's offer),
 * 2 - the favourite lives screen closed: it is taken off the screen and, when the user finished
 *     it (true), [arg] (the caller's callback) runs,
 * 3 - the agreements arrived from [arg] (the AgreementsViewModel): any not accepted yet open the
 *     agreements dialog once; its Accept submits the view model's pending statuses as accepted, and
 *     the dialog closes (and the agreements load again) once the backend took them.
 */
class ActivityCallback(
    val kind: Int,
    val activity: MainActivity,
    val arg: Any?,
) : (Any?) -> Unit {

    override fun invoke(p0: Any?) {
        when (kind) {
            1 -> {
                val error = (p0 as? Result<*>)?.exceptionOrNull() ?: p0 as? Throwable
                if (error != null) {
                    AppLog.w(LOG_TAG, "Cannot play $arg", error)
                    if (error.causes().any { (it as? RetrofitException)?.getApiError(activity.get())?.errorCode == ApiError.ErrorCode.ITEM_NOT_PAID }) {
                        offerPacket((arg as PlayItem).productId, error)
                    } else {
                        activity.handleError(error)
                    }
                }
            }

            2 -> {
                if (!activity.supportFragmentManager.isStateSaved) {
                    activity.supportFragmentManager.popBackStackImmediate()
                }
                activity.favouriteLiveFragment = null
                if (p0 == true) {
                    (arg as? Function0<*>)?.invoke()
                }
            }

            else -> {
                // The agreements still to accept: those the subscriber has not accepted yet.
                val agreements = (p0 as? Collection<*>)?.filter { (it as? Agreement)?.status != Agreement.AgreementStatus.ACCEPTED }
                val viewModel = arg as AgreementsViewModel
                val manager = activity.supportFragmentManager
                if (!agreements.isNullOrEmpty() && !viewModel.isSubmitting && !manager.isStateSaved &&
                    manager.findFragmentByTag(AGREEMENTS_DIALOG) == null
                ) {
                    AgreementsDialogFragment().apply {
                        onAccept = {
                            // Accept marks every pending status ACCEPTED first, as AgreementsFragment.acceptAll does.
                            viewModel.pendingStatuses.keys.forEach { viewModel.pendingStatuses[it] = Agreement.AgreementStatus.ACCEPTED }
                            viewModel.submitPendingStatuses()
                        }
                        // Closes once the backend took them (the view model's success event, as DaiDialogFragment
                        // closes), and the agreements load again.
                        viewModel.successLiveData.observe(this) { event ->
                            if (!event.dirty) {
                                event.dirty = true
                                dismissAllowingStateLoss()
                                viewModel.agreementsFetcher.refresh()
                            }
                        }
                    }.showNow(manager, AGREEMENTS_DIALOG)
                }
            }
        }
    }

    /**
     * A product the subscriber has not paid for (403 item.not.paid): the packet that holds it is offered, found in
     * the activity's packets source as the packet lookup (PacketLookupHandler case 0) finds it;
     * with no such packet the error shows.
     */
    private fun offerPacket(productId: Long, error: Throwable) {
        d_2.T(activity.packetsSource) { result ->
            val packet = (result.getOrNull() as? List<*>)?.filterIsInstance<UserPacket>()?.map { it.packet }
                ?.firstOrNull { packet -> packet.products.any { it.id == productId } }
            if (packet == null || activity.supportFragmentManager.isStateSaved) {
                activity.handleError(error)
            } else {
                val isPoints = activity.playNowApi.subscriber.value?.playBillingType == Subscriber.PlayBillingType.POINTS
                PacketDetailsDialogFragment.newInstance(packet.id, false, isPoints).show(activity.supportFragmentManager, null)
            }
        }
        activity.packetsSource.refresh()
    }

    private companion object {
        const val LOG_TAG = "app.MainActivity"
        const val AGREEMENTS_DIALOG = "AGREEMENTS_DIALOG"
    }
}

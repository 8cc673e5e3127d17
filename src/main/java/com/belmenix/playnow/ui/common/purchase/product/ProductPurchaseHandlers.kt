package com.belmenix.playnow.ui.common.purchase.product

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Promotion
import com.belmenix.playnow.api.v2.common.dto.ScheduleItem
import com.belmenix.playnow.api.v2.misc.dto.ApiInfo
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.voucher.VoucherViewModel

/**
 * Kind 0: the purchase Result of the confirmation step goes to the presenter and the dialog closes
 * (on the main thread: the payment polling answers on its own thread). Kind 1: the API info gives
 * the details step its rental period.
 */
class ProductPurchaseResultHandler(private val fragment: ProductPurchaseDialogFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> Handler(Looper.getMainLooper()).post {
                fragment.presenter?.invoke(value)
                if (fragment.isAdded) fragment.dismissAllowingStateLoss()
            }
            else -> (value as? ApiInfo)?.tvodValidityInHours?.let { hours ->
                fragment.view?.findViewById<TextView>(R.id.tv_rent_info)?.text =
                    fragment.getString(R.string.rent_period_hours, hours)
            }
        }
    }
}

/** The details step's buttons: 0 closes the dialog, 1 goes on to the confirmation, 2 opens the e-mail step. */
class DispatchActionListener(private val fragment: ProductPurchaseDialogFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.dismiss()
            1 -> fragment.confirmationFragment?.let { fragment.replaceContent(it) }
            else -> fragment.replaceContent(fragment.emailFragment)
        }
    }
}

/**
 * The voucher view model's answers while the dialog is open. Kind 0: a schedule a voucher covers
 * (the earliest, from the voucher schedules of the product) becomes the schedule the confirmation
 * pays; an activated voucher asks for the product's voucher schedules again. Kind 1: the promoted
 * products changed; when this product is among them its voucher schedules are asked again. Kind 2:
 * a voucher error drops the voucher schedule, so the purchase goes on with the dialog's own one.
 */
class ProductPurchaseVoucherHandler(
    private val fragment: ProductPurchaseDialogFragment,
    private val viewModel: VoucherViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> when (value) {
                is ScheduleItem -> {
                    fragment.loaded = true
                    fragment.pendingScheduleId = value.id
                    fragment.confirmationFragment = ProductPurchaseConfirmationFragment.newInstance(fragment.productId, value.id)
                        .also { it.onResult = ProductPurchaseResultHandler(fragment, 0) }
                }
                true -> reloadSchedules()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val ids = VoucherViewModel.collectProductIds(value as? List<Promotion>)
                if (fragment.productId.toString() in ids) reloadSchedules()
            }
            else -> if (value == true && fragment.pendingScheduleId != null) {
                fragment.pendingScheduleId = null
                fragment.confirmationFragment = ProductPurchaseConfirmationFragment.newInstance(fragment.productId, fragment.scheduleId)
                    .also { it.onResult = ProductPurchaseResultHandler(fragment, 0) }
            }
        }
    }

    private fun reloadSchedules() {
        val dataSource = viewModel.dataSourceProvider(fragment.productId)
        dataSource.refresh()
        LiveDataHelpers.observeOnce(dataSource.data, DispatchLambda(16, viewModel))
    }
}

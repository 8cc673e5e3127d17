package purchase

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment

/**
 * A purchase dialog shown by [showPurchaseDialog]: its result goes to the caller's callbacks, and a
 * success also to the action given with [doOnSuccess].
 */
class PurchaseDialogRequest(private val callbacks: (Result<*>) -> Any?) {
    private var successAction: ((Any?) -> Any?)? = null

    fun doOnSuccess(action: (Any?) -> Any?): PurchaseDialogRequest = apply { successAction = action }

    fun deliver(result: Result<*>) {
        callbacks(result)
        if (result.isSuccess) successAction?.invoke(result.getOrNull())
    }
}

/**
 * Shows the purchase dialog of [productDigest] for [scheduleId], or for the schedule that can be
 * rented now when it is null. Nothing is shown once the activity is finishing or has saved its
 * state, nor when no schedule can be rented.
 */
fun showPurchaseDialog(
    activity: Activity,
    fragmentManager: FragmentManager,
    productDigest: ProductDigest?,
    scheduleId: Long?,
    callbacks: (Result<*>) -> Any?,
): PurchaseDialogRequest {
    val request = PurchaseDialogRequest(callbacks)
    if (activity.isFinishing || fragmentManager.isStateSaved) return request
    val dialog = if (productDigest != null && scheduleId != null) {
        ProductPurchaseDialogFragment.newInstance(productDigest.type, productDigest.entityId, scheduleId, productDigest, request::deliver)
    } else {
        ProductPurchaseDialogFragment.createForDigest(productDigest, request::deliver)
    }
    dialog?.show(fragmentManager, null)
    return request
}

/*
 * Maps an integer action code to one of the VOD fragment's no-argument callbacks, so one class can
 * serve several callback slots; codes 0 to 3 pick a fixed branch and any other code shows the cast
 * dialog.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import androidx.work.LiveDataHelpers
import com.belmenix.playnow.ui.common.AutoPlay
import util.ActivityRestarter
import voddetails.VodViewModel
import voddetails.VodViewModelAction

// Runs one of the fragment's parameterless callbacks, chosen by [action].
class VodFragmentAction(private val fragment: VodFragment, private val action: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (action) {
            // Observes the view model's login state once, handing a VodFragmentObserver of kind 0
            // into the VodViewModelAction that receives it.
            0 -> {
                (fragment.vodViewModel.value as VodViewModel).let() {
                    LiveDataHelpers.observeOnce(
                        it.playNowApi.isLoggedIn(),
                        VodViewModelAction(it, VodFragmentObserver(fragment, 0), 0)
                    )
                }

            }
            1 -> {
                // Only this branch returns a value of its own; every other branch returns Unit.
                return ActivityRestarter.restart(fragment.vodId, fragment.productType)
            }
            2 -> {
                fragment.findParentListener()?.navigateBack()
            }
            3 -> {
                (fragment.vodViewModel.value as VodViewModel).productDetailsFlow.value?.let {
                    // Nothing plays if the details flow has no value yet.
                    fragment.playProduct(
                        productDetails = it,
                        autoPlay = AutoPlay.NONE
                    )
                }
            }
            else -> {
                // Any code other than 0 to 3, such as 4 or -1, lands here.
                fragment.castDialog.show(fragment.childFragmentManager, null)
            }
        }
        return Unit
    }

}

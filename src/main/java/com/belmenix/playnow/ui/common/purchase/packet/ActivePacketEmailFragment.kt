/*
 * Runs the shared purchase e-mail step with the active-packet view model and reports no extra
 * parameters when the screen is measured.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import com.belmenix.playnow.ui.common.purchase.PurchaseBaseFragment
import analytics.ScreenMeasurable
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivePacketEmailFragment : PurchaseBaseFragment<ActivePacketViewModel>(), ScreenMeasurable {
    override val viewModel: ActivePacketViewModel by viewModel()

    override fun getScreenMeasurementParams() = emptyMap<String, Any?>()

    companion object
}

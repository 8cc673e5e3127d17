/*
 * Handles clicks on the packets list, with the action code chosen at construction. Code 0
 * refreshes the regulations data and shows the packet info fragment in the nearest
 * DrabeVoPacketsHost. Every other code runs the fragment's pending callback.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import android.view.View
import app.drabevo.DrabeVoViewModel
import app.multi.MiscUtils
import drabevo.DrabeVoPacketsHost
import com.belmenix.playnow.R
import fragments.FragmentUtils

class DrabeVoPointsPacketsClickListener(
    private val fragment: DrabeVoPointsPacketsFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // The regulations are refreshed before the host shows the packet info fragment. The
            // cast throws if `viewModel` is not a DrabeVoViewModel.
            0 -> {
                (fragment.viewModel as DrabeVoViewModel).regulationsDataSource.refresh()
                // Only the first host found in the parent chain is used; with none, only the
                // refresh takes effect.
                MiscUtils.parentChain(fragment).filterIsInstance<DrabeVoPacketsHost>().firstOrNull()
                    ?.let { host ->
                        val packetInfoFragment = host.packetInfoFragment
                        FragmentUtils.replaceBy(
                            host.childFragmentManager,
                            packetInfoFragment,
                            R.id.candy_shop_container
                        )
                    }
            }
            // Codes 1 and any other code behave the same, and a null callback does nothing.
            1 -> fragment.pendingCallback?.invoke()
            else -> fragment.pendingCallback?.invoke()
        }
    }
}

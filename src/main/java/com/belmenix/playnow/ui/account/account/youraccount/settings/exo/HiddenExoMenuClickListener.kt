/*
 * Maps a click to one action chosen by a constructor flag: saving a switch's new state, rewriting
 * the debug options, or, with no flag (the toolbar), calling hasMore on the nearest
 * AccountTabFragment among the fragment's parents.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.exo

import android.view.View
import com.belmenix.playnow.ui.account.AccountTabFragment
import app.multi.MiscUtils.Companion.parentChain

class HiddenExoMenuClickListener(
    private val fragment: HiddenExoMenuFragment,
    private val isToggleTunneling : Boolean = false,
    private val isToggleWidevineL3 : Boolean = false,
    private val isOnApply : Boolean = false
) :  View.OnClickListener{
    override fun onClick(view: View) {
        // Flags are checked from the top, so tunneling wins if several are set; isChecked already
        // holds the toggled value when the click arrives.
        when {
            isToggleTunneling -> fragment.viewModel.let {
                it.tunnelingEnabledRepository.saveValue(fragment.binding!!.cardList.tunnelingSwitch.isChecked, null)
            }

            isToggleWidevineL3 -> fragment.viewModel.let {
                it.widevineL3Repository.saveValue(fragment.binding!!.cardList.widevineL3Switch.isChecked, null)
            }

            isOnApply -> fragment.applyDebugOptions()

            else -> fragment.parentChain().filterIsInstance<AccountTabFragment>().firstOrNull()?.hasMore()
        }
    }
}

/*
 * Same lookup as for the cast track view model, but for PlayerViewModel: the activity store and
 * the fragment's Koin scope go to MiscUtils.resolveViewModel with a null qualifier and null
 * parameters.
 */
package com.belmenix.playnow.ui.cast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope

/** Resolves the [PlayerViewModel] shared with the host activity. */
class PlayerViewModelProvider(owner: ActivityProvider, private val fragment: Fragment) : () -> Any {
    private val owner: () -> Any = owner
    private val qualifier = null
    private val parameters: (() -> Any)? = null

    override fun invoke(): Any {
        // A FragmentActivity is a ViewModelStoreOwner, so this cast holds.
        val storeOwner = owner() as ViewModelStoreOwner
        val scope = fragment.getKoinScope()
        return MiscUtils.resolveViewModel(storeOwner, PlayerViewModel::class, qualifier, parameters, scope)
    }
}

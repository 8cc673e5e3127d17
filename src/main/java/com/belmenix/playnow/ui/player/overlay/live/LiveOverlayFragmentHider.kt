/*
 * Hides one overlay panel, chosen by index: it sets the panel's view to GONE and hides its child
 * fragment with animations. Index 0 is the side menu and its description container, 1 the primary
 * text, 2 the secondary text, and any other value the title view. Each fragment is looked up in
 * the overlay's child fragment manager, but the hide is committed through the fragmentManager
 * passed to the constructor. Closing the side menu also resumes non-live items, which mirrors the
 * pause done by LiveOverlayActions index 4.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.belmenix.playnow.R

/**
 * Hides one of the overlay's side panels; [index] selects which one.
 */
class LiveOverlayFragmentHider(
    private val fragment: LivePlayerOverlayFragment,
    private val fragmentManager: FragmentManager,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // binding!! throws if the overlay's views no longer exist.
                fragment.binding!!.sideMenu.let {
                    (it as View).visibility = View.GONE
                    fragment.binding.jobsDescription.visibility = View.GONE
                    // A missing fragment means only the views are hidden and no transaction is
                    // committed.
                    fragment.childFragmentManager.findFragmentById(R.id.side_menu_fragment)
                        ?.let { sideFragment ->
                            fragmentManager.commit(allowStateLoss = true) {
                                // enter and exit animations
                                setCustomAnimations(2130837509, 2130837510, 0, 0)
                                // allowStateLoss on the commit lets hiding proceed after state is
                                // saved, though the change may not survive a restore.
                                hide(sideFragment)
                            }
                        }
                }

                // Only non-live items are resumed. A null item or a live one is left untouched,
                // matching the condition under which opening the menu paused it.
                val item = fragment.playerViewModel.currentPlayItemLiveData.value
                if (item != null && !item.isLive) {
                    fragment.playerViewModel.resume()
                }
            }
            1 -> {
                // Hides the primary text container in the same way as the side menu, but without
                // any playback change.
                fragment.binding!!.primaryText.let {
                    it.visibility = View.GONE
                    fragment.childFragmentManager.findFragmentById(R.id.primary_text_fragment)
                        ?.let { sideFragment ->
                            fragmentManager.commit(allowStateLoss = true) {
                                setCustomAnimations(2130837509, 2130837510, 0, 0)
                                hide(sideFragment)
                            }
                        }
                }
            }
            2 -> {
                fragment.binding!!.secondaryText.let {
                    (it as androidx.viewbinding.ViewBinding).root.visibility = View.GONE
                    fragment.childFragmentManager.findFragmentById(R.id.secondary_text_fragment)
                        ?.let { sideFragment ->
                            fragmentManager.commit(allowStateLoss = true) {
                                setCustomAnimations(2130837509, 2130837510, 0, 0)
                                hide(sideFragment)
                            }
                        }
                }
            }
            else -> {
                // The fallback covers index 3 and any other value, and hides the title view and
                // its fragment.
                fragment.binding!!.titleView.let {
                    it.visibility = View.GONE
                    fragment.childFragmentManager.findFragmentById(R.id.title_fragment)
                        ?.let { resolutionFragment ->
                            fragmentManager.commit(allowStateLoss = true) {
                                setCustomAnimations(2130837509, 2130837510, 0, 0)
                                hide(resolutionFragment)
                            }
                        }
                }
            }
        }
    }
}

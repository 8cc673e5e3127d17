/*
 * Two-mode callback in which kind decides both the input type and what captured holds. Kind 0
 * takes an ExtEpgItem with a FragmentManager. It acts only while the overlay has an EPG
 * description fragment: it refreshes that fragment, shows the title and fades in the scrim. Any
 * other kind takes a loading flag with a PlayerViewModel, colours the title and enables the
 * footer.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.ui.player.PlayerViewModel

class LiveOverlayHandler(
    private val overlay: LivePlayerOverlayFragment,
    private val captured: Any,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(input: Any?): Any = when (kind) {
        0 -> {
            val epgDigest = input as ExtEpgItem
            val fm = captured as FragmentManager
            overlay.epgDescriptionFragment?.let { descriptionFragment ->
                descriptionFragment.refreshTrigger.postValue(epgDigest)
                overlay.binding!!.titleView.visibility = View.VISIBLE
                descriptionFragment.stateTrigger.postValue(true)

                overlay.childFragmentManager.findFragmentById(R.id.overlay_scrim)?.let { scrim ->
                    fm.beginTransaction().apply {
                        // The fade animations apply to enter and exit; the zeros leave the pop
                        // animations unset.
                        setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast, 0, 0)
                        show(scrim)
                        commitAllowingStateLoss()
                    }
                }
            }
            Unit
        }

        else -> {
            val isLoading = input as Boolean?

            val viewModel = captured as PlayerViewModel

            val bind = overlay.overlayViewHolder
            // Red only while isLoading is true; false or null gives gray.
            bind.titleView.setTextColor(if (isLoading == true) bind.colorLive else bind.colorDisabled)

            val binding = overlay.binding!!
            // Enabled only when not loading and the recording value is exactly false, so a null
            // recording value keeps the footer disabled.
            binding.footerView.isEnabled = isLoading != true && viewModel.isRecordingLiveData.value == false

            Unit
        }
    }
}

/*
 * Shows video-on-demand details over the player, using a PlayerViewModel shared with the host. It
 * inflates DetailBinding and sets the container margin from a tablet resource flag. It hides the
 * user buttons, then binds visibility and enabled state to the view model's LiveData. A non-null
 * seek request closes the screen.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import analytics.ScreenMeasurable
import com.belmenix.playnow.R
import app.binding.DetailBinding
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.util2.dpToPx
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VodPlayerDescriptionFragment : Fragment(), ScreenMeasurable {

    private val viewModel: PlayerViewModel by sharedViewModel()

    internal var binding: DetailBinding? = null

    /**
     * Set by the host; a click on emailText invokes it, and while it is null the click does
     * nothing.
     */
    var playbackCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return DetailBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.emailText.setOnClickListener {
            playbackCallback?.invoke()
        }


        binding!!.mainContainer.run {
            // The cast requires the parent to give MarginLayoutParams, otherwise it throws
            // ClassCastException.
            val params: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams

            // Tablets get a 10dp margin around the content
            val density = if (this@VodPlayerDescriptionFragment.resources.getBoolean(R.bool.is_from_tablet_dp)) {
                // The converted pixel value is truncated by toInt before being used for all four
                // margins.
                requireContext().resources.dpToPx(10f).toInt()
            } else {
                0
            }

            params.setMargins(density, density, density, density)

            // Assigning layoutParams again makes the view request a new layout, which mutating the
            // object alone does not do.
            layoutParams = params
        }

        binding!!.userButtons.isVisible = false

        with(viewModel) {
            // The details stay hidden until tracking data is present.
            trackingDataLiveData.observe(viewLifecycleOwner) { data ->
                binding?.mainContainer?.isVisible = data != null
            }

            volumeLiveData.observe(viewLifecycleOwner) { data ->
                binding?.emailText?.isEnabled = data != null
            }

            seekRequestLiveData.observe(viewLifecycleOwner) { data ->
                if (data != null) {
                    parentFragmentManager.popBackStack()
                }
            }
        }
    }

    /**
     * This screen reports no measurement parameters.
     */
    override fun getScreenMeasurementParams(): Map<String, Any?> = emptyMap()

    companion object
}

/*
 * An abstract base for the programme description screens over the player. A subclass passes its
 * own binding inflater, which is held in binding from onCreateView until onDestroyView clears it.
 * After the view exists, firstEvents and secondEvents drive the toolbar title and subtitle, the
 * navigation button pops the back stack, and the app bar lifts once scrolled. showControls must be
 * set before onViewCreated runs, because that is the only place the control bars are shown or
 * hidden.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.cache.holder.DeviceConfig
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * bindingInflater is called as (inflater, container, false), so the view is returned to the
 * fragment and not attached to the container directly.
 */
abstract class FuturePastBaseDescriptionFragment(private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding) : Fragment() {

    val viewModel: PlayerViewModel by sharedViewModel()

    /**
     * Non-null only between onCreateView and onDestroyView; the observers below use safe calls so
     * a late emission does nothing.
     */
    var binding: ViewBinding? = null
    var showControls = false

    /**
     * pastEvents is not read here; subclasses feed it. firstEvents sets the toolbar title and
     * secondEvents sets its subtitle.
     */
    val pastEvents = MutableLiveData<String?>(null)
    val secondEvents = MutableLiveData<String?>(null)
    val firstEvents = MutableLiveData<String?>(null)

    /** The programme described, whether the subscriber may watch it, and its channel's logos. */
    val epgItem = MutableLiveData<ExtEpgItem?>(null)
    val hasAccess = MutableLiveData<Boolean>(false)
    val logos = MutableLiveData<Map<Image.Label, List<Image>>?>(null)
    /** Whether the subscriber context was known when the screen was opened. */
    var hasSubscriberContext = false

    /**
     * Final so every subclass gets the same inflation and release of the binding.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = bindingInflater(inflater, container, false)
        return binding!!.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references while the fragment itself may remain on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.root.findViewById<Toolbar>(R.id.player_toolbar).setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }

        firstEvents.observe(viewLifecycleOwner) { title ->
            binding?.root?.findViewById<Toolbar>(R.id.player_toolbar)?.title = title
        }

        secondEvents.observe(viewLifecycleOwner) { subtitle ->
            binding?.root?.findViewById<Toolbar>(R.id.player_toolbar)?.subtitle = subtitle
        }

        with(binding!!.root.findViewById<AppBarLayout>(R.id.appbarlayout)) {
            addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // An offset of 0 means the bar is fully expanded; any other offset shows it as
                    // lifted.
                    setLifted(verticalOffset != 0)
                }
            })
        }

        // Only one of the two control bars is shown, depending on the device configuration
        if (showControls) {
            with(binding!!.root) {
                // Safe calls let layouts that lack either bar skip that line without crashing.
                findViewById<LinearLayoutCompat>(R.id.player_phone_control_bottom)?.isVisible = DeviceConfig.controlsForPhone
                findViewById<LinearLayoutCompat>(R.id.player_tablet_control_bottom)?.isVisible = !DeviceConfig.controlsForPhone
            }
        }
    }

    companion object
}

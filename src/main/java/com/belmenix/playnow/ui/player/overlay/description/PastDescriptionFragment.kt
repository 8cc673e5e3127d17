package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.View
import com.belmenix.playnow.databinding.FragmentDescriptionPastBinding
import datasource.DictionarySource
import epg.EpgUtils
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class PastDescriptionFragment : FuturePastBaseDescriptionFragment(FragmentDescriptionPastBinding::inflate) {

    private val userLives: DictionarySource = get(named("user_lives"))
    private val upcContextualInfo: DictionarySource = get(named("ex_upc_contextual_info"))
    private val epgUtils: EpgUtils = get(named("EpgUtils"))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each past value becomes the toolbar title through firstEvents and also the view's
        // accessibility description.
        pastEvents.observe(viewLifecycleOwner) { values ->
            firstEvents.value = values
        }

        pastEvents.observe(viewLifecycleOwner) { values ->
            view.contentDescription = values
        }
    }
}

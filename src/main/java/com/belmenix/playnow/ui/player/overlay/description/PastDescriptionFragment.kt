/*
 * Describes a past programme. The title of epgItem is copied into pastEvents, which sets both the
 * toolbar title (through firstEvents) and the root view's content description.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.View
import com.belmenix.playnow.databinding.FragmentDescriptionPastBinding
import app.datasource.DataSource as DictionarySource
import utils.EpgUtils
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class PastDescriptionFragment : FuturePastBaseDescriptionFragment(FragmentDescriptionPastBinding::inflate) {

    /**
     * These are resolved from Koin by qualifier when the fragment is constructed, so the named
     * definitions must be registered before it is created.
     */
    internal val userLives: DictionarySource = get(named("user_lives"))
    internal val upcContextualInfo: DictionarySource = get(named("ex_upc_contextual_info"))
    internal val epgUtils: EpgUtils = get(named("EpgUtils"))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base call comes first, so the toolbar observers on firstEvents exist before
        // pastEvents starts feeding it.
        super.onViewCreated(view, savedInstanceState)
        // A null item yields a null title, which clears the toolbar title and the content
        // description.
        epgItem.observe(viewLifecycleOwner) { pastEvents.value = it?.title }
        pastEvents.observe(viewLifecycleOwner) { values ->
            firstEvents.value = values
        }

        pastEvents.observe(viewLifecycleOwner) { values ->
            view.contentDescription = values
        }
    }
}

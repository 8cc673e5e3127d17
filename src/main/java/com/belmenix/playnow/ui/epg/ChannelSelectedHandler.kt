package com.belmenix.playnow.ui.epg

import com.belmenix.playnow.model.domain.live.ObreVo

/** The filter picked in the channel filter dialog; kind 0 selects it in the view model's lives (EpgItemMapper kind 0). */
class ChannelSelectedHandler(private val viewModel: EpgViewModel, private val kind: Int) : (ObreVo) -> Unit {
    override fun invoke(filter: ObreVo) {
        EpgItemMapper(viewModel, kind)(filter)
    }
}

package com.belmenix.playnow.ui.epg

import app.dallavan.LiveWithEpg

/** A change of the EPG window (EpgViewModel.epgWindow) made in place; kind 0 marks every channel's EPG as not loaded, so it loads again. */
class EpgWindowTransform(private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(items: Any?): Any? = (items as List<LiveWithEpg>?)?.onEach { it.loaded = false }
}

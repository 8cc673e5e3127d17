package com.belmenix.playnow.ui.player.overlay.epg

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem

/** The EPG item's id (unique among one channel's items, which the adapter lists). */
internal val ExtEpgItem.extId get() = id

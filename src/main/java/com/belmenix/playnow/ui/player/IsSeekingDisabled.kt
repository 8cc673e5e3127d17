package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration

/**
 * Extractor of seeking not allowed flag from player configuration
 */
internal val IsSeekingDisabled: (PlayerConfiguration?) -> Boolean? = { configuration ->
    configuration?.seekingDisabled
}

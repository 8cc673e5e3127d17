/*
 * Returns the live time position when timeshift is null, otherwise the live playback position;
 * either may itself be null.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import org.threeten.bp.Duration

internal val selectLivePosition
    get() = { timeshift: PlayerConfiguration.Timeshift?,
              livePlaybackPosition: Duration?,
              liveTimePosition: Duration?,
        ->
        if (timeshift == null) liveTimePosition else livePlaybackPosition
    }

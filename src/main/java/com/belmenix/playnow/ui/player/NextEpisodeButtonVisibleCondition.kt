/*
 * True only with a non-null episode, completed exactly true and inPipMode exactly false; null
 * flags give false.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.VodEpisodeDigest

internal val isNextEpisodeButtonVisible
    get() = { episode: VodEpisodeDigest?,
              completed: Boolean?,
              inPipMode: Boolean?,
        ->
        episode != null && completed == true && inPipMode == false
    }

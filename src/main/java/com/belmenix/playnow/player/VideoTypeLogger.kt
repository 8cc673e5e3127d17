/*
 * Writes each video type change, null included, to the debug log under the PlayerStateHelper tag.
 */
package com.belmenix.playnow.player

import android.util.Log
import com.belmenix.playnow.api.v2.common.dto.Video

internal object VideoTypeLogger : Function1<Video.Type?, Unit> {
    fun logVideoType(type: Video.Type?) {
        Log.d("acme.PlayerStateHelper", "Changing video type: $type")
    }

    override fun invoke(type: Video.Type?) = logVideoType(type)
}

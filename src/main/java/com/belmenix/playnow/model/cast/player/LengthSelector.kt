/*
 * Reads the media duration from a cast status, giving null when the status is null.
 */
package com.belmenix.playnow.model.cast.player

import com.belmenix.playnow.model.cast.entity.atende.AtendeCastStatus
import org.threeten.bp.Duration

internal object LengthSelector : Function1<AtendeCastStatus?, Duration?> {
    override fun invoke(status: AtendeCastStatus?): Duration? = status?.duration
}

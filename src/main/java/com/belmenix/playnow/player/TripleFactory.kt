/*
 * Bundles a play item, an extended EPG item and an instant into one Triple in that order, nulls
 * kept as they are, so three values travel as one.
 */
package com.belmenix.playnow.player

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Instant

internal object TripleFactory :
    Function3<PlayItem?, ExtEpgItem?, Instant?, Triple<PlayItem?, ExtEpgItem?, Instant?>> {
    fun toTriple(first: PlayItem?,
                 second: ExtEpgItem?,
                 third: Instant?): Triple<PlayItem?, ExtEpgItem?, Instant?> {
        return Triple(first, second, third)
    }

    override fun invoke(first: PlayItem?, second: ExtEpgItem?, third: Instant?) =
        toTriple(first, second, third)
}

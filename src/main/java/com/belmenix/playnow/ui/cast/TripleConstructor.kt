/*
 * Packs two nullable flags and a nullable video type into a Triple, so the constructor can be
 * passed as a three-argument function value.
 */
package com.belmenix.playnow.ui.cast

import com.belmenix.playnow.api.v2.common.dto.Video

/** Reference to the constructor of [Triple]. */
internal class TripleConstructor : (Boolean?, Boolean?, Video.Type?) -> Triple<Boolean?, Boolean?, Video.Type?> {
    override fun invoke(first: Boolean?, second: Boolean?, type: Video.Type?): Triple<Boolean?, Boolean?, Video.Type?> =
        Triple(first, second, type)

    companion object {
        // One shared instance is enough, since the class holds no state.
        val tripleConstructor: TripleConstructor = TripleConstructor()
    }
}

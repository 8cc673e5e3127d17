/*
 * Playback source for a VOD or series digest. It passes the digest's liveId to PlaybackSource only
 * when the digest is a LiveProduct, and null otherwise.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import playback.PlaybackSource

data class VodOrSeriesSource(val productDigest: ProductDigest) :
    PlaybackSource(1, (productDigest as? LiveProduct)?.liveId) {

    override fun toString(): String = "VodOrSeries(productDigest=$productDigest)"
}

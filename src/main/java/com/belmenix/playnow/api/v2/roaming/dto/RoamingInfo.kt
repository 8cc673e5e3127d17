/*
 * Pairs a network correlation with its encoded message and records when the pair was built.
 */
package com.belmenix.playnow.api.v2.roaming.dto

import com.belmenix.playnow.play.network.dto.PlayNetworkCorrelation

import org.threeten.bp.Instant

data class RoamingInfo(
    val correlation: PlayNetworkCorrelation,
    val encoded: MccMncEncodedMessage
) {
    /**
     * Because it is declared in the body, it is left out of equals, hashCode and toString. copy()
     * produces a fresh time.
     */
    val infoCreationTimestamp = Instant.now()

    /** When this information was put together. */
    val timestamp: Instant get() = infoCreationTimestamp
}

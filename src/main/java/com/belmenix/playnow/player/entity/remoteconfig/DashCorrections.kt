/*
 * Optional DASH timing corrections; every field defaults to null, so keys missing from the
 * serialized form decode as null.
 */
package com.belmenix.playnow.player.entity.remoteconfig

import kotlinx.serialization.Serializable

@Serializable
data class DashCorrections(
    val presentationTimeCorrectionEnabled: Boolean? = null,
    val presentationTimeCorrectionOffsetUs: Long? = null,
    val timeShiftBufferDepthOverrideMs: Long? = null,
    val timeShiftBufferDepthCorrectionMs: Long? = null,
)

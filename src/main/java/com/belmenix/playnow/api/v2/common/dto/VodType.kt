/*
 * Serializable enum that tells EPISODE, SERIAL and VOD items apart.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
public enum class VodType {
    EPISODE,
    SERIAL,
    VOD
}

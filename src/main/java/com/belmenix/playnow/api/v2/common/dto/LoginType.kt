/*
 * Serializable enum of four login kinds, encoded by their constant names.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
enum class LoginType {
    WAP,
    WAP_EXPLICIT,
    PAYMENT,
    IP,
}

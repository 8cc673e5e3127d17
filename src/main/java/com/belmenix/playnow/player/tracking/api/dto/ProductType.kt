/*
 * Four fixed product kinds, and the order of the constants sets each ordinal.
 */
package com.belmenix.playnow.player.tracking.api.dto

enum class ProductType {
    LIVE,
    VOD,
    RECORDING,
    CATCHUP,
}

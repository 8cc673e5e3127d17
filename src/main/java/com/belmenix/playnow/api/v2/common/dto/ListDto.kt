/*
 * A mapped list DTO that is itself a List and also exposes items.
 */
package com.belmenix.playnow.api.v2.common.dto

import markers.MappedMarker

interface ListDto<T> : List<T>, MappedMarker {
    val items: List<T>
}

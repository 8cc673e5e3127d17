package com.belmenix.playnow.api.v2.common.dto

/** A product that belongs to a live, with the live's logos. */
interface LiveProduct {
    val liveId: Long?

    val logos: Map<Image.Label, List<Image>>
}

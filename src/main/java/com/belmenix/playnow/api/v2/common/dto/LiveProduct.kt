package com.belmenix.playnow.api.v2.common.dto

/** A product that belongs to a live, with the live's logos. */
interface LiveProduct {
    val liveId: Long?

    val logos: Map<Image.Label, List<Image>>
}

/** The live id of a product that belongs to a live, else null. */
val ProductDigest.liveId: Int? get() = (this as? LiveProduct)?.liveId?.toInt()

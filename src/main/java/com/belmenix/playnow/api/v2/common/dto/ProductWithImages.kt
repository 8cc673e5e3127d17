package com.belmenix.playnow.api.v2.common.dto

/** A product that carries its images by label beside its covers (PlayKinoProductViewHolder prefers them). */
interface ProductWithImages : ProductDigest {
    val imagesByLabel: Map<Image.Label, List<Image>>?
}

/** The image a product's tile shows: its best generic one. */
fun Map<Image.Label, List<Image>>.mainImage(): Image? = getBestGenericImage()

/** The schedule's offer to rent now is a promotion. */
val Schedule.isPromo: Boolean get() = selectItemToBeRented()?.promotion == true

package com.belmenix.playnow.api.v2.common.dto

/** The property and plain-function forms of the image choices in Images.kt. */
val Map<Image.Label, List<Image>>.bestGenericImage: Image? get() = getBestGenericImage()

val Map<Image.Label, List<Image>>.bestColorSquareImage: Image? get() = getBestColorSquareImage()

val Map<Image.Label, List<Image>>.bestColorSquareBrightImage: Image? get() = getBestColorSquareBrightImage()

@JvmName("bestGenericImageOf")
fun getBestGenericImage(images: Map<Image.Label, List<Image>>): Image? = images.getBestGenericImage()

@JvmName("bestHorizontalImageOf")
fun getBestHorizontalImage(images: Map<Image.Label, List<Image>>): Image? = images.getBestHorizontalImage()

val Map<Image.Label, List<Image>>.bestHorizontalImage: Image? get() = getBestHorizontalImage()

/** [bestGenericImage] of an image map whose lists may hold nulls (the nulls are skipped). */
@get:JvmName("bestGenericImageOfNullable")
val Map<Image.Label, List<Image?>>.bestGenericImage: Image? get() = mapValues { it.value.filterNotNull() }.getBestGenericImage()

@JvmName("bestColorSquareImageOf")
fun getBestColorSquareImage(images: Map<Image.Label, List<Image>>): Image? = images.getBestColorSquareImage()

@JvmName("bestColorSquareBrightImageOf")
fun getBestColorSquareBrightImage(images: Map<Image.Label, List<Image>>): Image? = images.getBestColorSquareBrightImage()

/** [getBestHorizontalImage] of an image map whose lists may hold nulls (the nulls are skipped). */
@JvmName("bestHorizontalImageOfNullable")
fun Map<Image.Label, List<Image?>>.getBestHorizontalImage(): Image? =
    mapValues { it.value.filterNotNull() }.getBestHorizontalImage()

@JvmName("bestGrayscaleSquareImageOf")
fun getBestGrayscaleSquareImage(images: Map<Image.Label, List<Image>>): Image? = images.getBestGrayscaleSquareImage()

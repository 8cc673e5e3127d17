/*
 * Extension functions on a label-to-images map that each pick one image by trying labels in a
 * fixed or computed order. Every picker hands its label sequence to getByPriority, which takes the
 * first label with a non-empty list and falls back to any label when none match. The rest creates
 * an empty map and renders one as text.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlin.math.pow

fun Map<Image.Label, List<Image>>.getBestHorizontalImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.L16X9,
        Image.Label.HORIZONTAL,
        Image.Label.MOBILE,
        Image.Label.IOS,
        Image.Label.ANDROID_BOX,
        Image.Label.ANDROID_TV,
        Image.Label.PC,
        Image.Label.L7X3,
        Image.Label.L5X4,
        Image.Label.L3X2,
    ),
)

fun Map<Image.Label, List<Image>>.getBestColorSquareImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.L1X1_CL,
        Image.Label.L1X1_BW
    )
)

fun Map<Image.Label, List<Image>>.getBestGrayscaleSquareImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.L1X1_BW,
        Image.Label.L1X1_CL
    )
)

fun Map<Image.Label, List<Image>>.getBestColorSquareBrightImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.L1X1_BRIGHT_LAYOUT,
        Image.Label.L1X1_CL,
        Image.Label.L1X1_BW,
    )
)

fun Map<Image.Label, List<Image>>.getBestGenericImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.MOBILE,
        Image.Label.IOS,
        Image.Label.ANDROID_BOX,
        Image.Label.ANDROID_TV,
        Image.Label.PC,
        Image.Label.L16X9,
        Image.Label.L7X3,
        Image.Label.L5X4,
    )
)

fun Map<Image.Label, List<Image>>.getBestBannerImage(): Image? = getByPriority(
    sequenceOf(
        Image.Label.L5X4,
        Image.Label.L16X9,
        Image.Label.L1920X500,
    )
)

/**
 * Prefers the banner labels whose aspect ratio is closest to the given size.
 */
fun Map<Image.Label, List<Image>>.getBestBannerImage(width: Int, height: Int): Image? {
    val ratio = width.toDouble() / height
    // Squared distance from each label's ratio; for 1920x1080 (ratio 1.778) this gives L16X9 0,
    // L5X4 about 0.28, L1920X500 about 4.25.
    val deviationPerImageLabel = hashMapOf(
        Image.Label.L1920X500 to (3.84 - ratio.toDouble()).pow(2),
        Image.Label.L5X4 to (1.25 - ratio.toDouble()).pow(2),
        Image.Label.L16X9 to (16.0 / 9.0 - ratio.toDouble()).pow(2),
    )
    // Ascending deviation puts the closest-shaped label first; the stable sort keeps hash-map
    // order when deviations tie.
    return getByPriority(deviationPerImageLabel.toList().sortedBy { (_, value) -> value }.map { it.first }.asSequence())
}

/**
 * The sequence is lazy, so labels after the first non-empty list are not looked up, and labels
 * missing from the map are skipped. A null id counts as 0, so it beats any positive id. Returns
 * null only when every list is empty.
 */
private fun Map<Image.Label, List<Image>>.getByPriority(imageLabelsInPriority: Sequence<Image.Label>): Image? =
    imageLabelsInPriority
        .mapNotNull(this::get)
        .firstOrNull { it.isNotEmpty() }
        ?.minByOrNull { it.id ?: 0L } // pick the image with the lowest id
        ?: entries.sortedBy { it.key }.map { it.value }.firstOrNull { it.isNotEmpty() }?.minByOrNull { it.id ?: 0L }

fun noImages(): Map<Image.Label, List<Image>> = emptyMap()

/** Images of a product by label. */
typealias Images = Map<Image.Label, List<Image>>

/**
 * One block per label in label sort order, with each image on its own tab-indented line.
 */
fun Map<Image.Label, List<Image>>.description(): String =
    entries
        .sortedBy { it.key }
        .joinToString("\n") { entry -> "${entry.key}:\n\t${entry.value?.joinToString("\n\t")}" }

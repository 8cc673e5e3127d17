package app.livelist

import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareBrightImage as bestColorSquareBright
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage as bestColorSquare

/** The logos' best colour-square images, in the call form the digest rows use. */
internal fun getBestColorSquareBrightImage(logos: Map<Image.Label, List<Image>>): Image? = logos.bestColorSquareBright()

internal fun getBestColorSquareImage(logos: Map<Image.Label, List<Image>>): Image? = logos.bestColorSquare()

package imagecolors

import androidx.palette.graphics.Palette

/**
 * Colours taken from a poster: a bright [highlight] swatch and a dark [shade] swatch, each null
 * when the image has none.
 */
data class ExtractedColors(
    val highlight: Palette.Swatch?,
    val shade: Palette.Swatch?,
)

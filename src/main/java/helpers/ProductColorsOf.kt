package helpers

import app.catalog.items.ProductColors
import imagecolors.ExtractedColors

/** The colours extracted from product [productId]'s poster, as stored per product. */
fun productColorsOf(productId: Long, colors: ExtractedColors): ProductColors =
    ProductColors(productId, colors.highlight, colors.shade)

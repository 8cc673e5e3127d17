package com.belmenix.playnow.ui.video.rental.playkino

import com.belmenix.playnow.api.v2.common.dto.Product

// The names PlayKinoProductViewHolder (a PlayKino tile) reads on a product.

/** The product's plain image map: its covers. */
internal val Product.images get() = covers

internal val Product.schedule get() = schedules

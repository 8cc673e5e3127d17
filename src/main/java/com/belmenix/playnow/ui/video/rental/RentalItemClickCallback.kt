package com.belmenix.playnow.ui.video.rental

import products.RentalItem

/** What a tap on a rental carousel poster hands on: the poster's item. */
typealias RentalItemClickCallback = (RentalItem) -> Unit

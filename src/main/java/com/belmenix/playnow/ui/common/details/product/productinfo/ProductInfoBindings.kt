package com.belmenix.playnow.ui.common.details.product.productinfo

import android.widget.TextView
import app.binding.EpgGridBinding

// The product info grid's views under their own names. ProductInfoFragment hands them to
// EpgGridBinding in the order of their ids: actors, actorsHeader, country, countryHeader,
// directors, directorsHeader, genre, genreHeader, subtitle (the year), yearHeader.
val EpgGridBinding.actors get() = dateText
val EpgGridBinding.actorsHeader get() = titleText
val EpgGridBinding.country get() = root as TextView
val EpgGridBinding.countryHeader get() = cellOne as TextView
val EpgGridBinding.directors get() = cellTwo as TextView
val EpgGridBinding.directorsHeader get() = cellThree as TextView
val EpgGridBinding.genre get() = cellFour as TextView
val EpgGridBinding.genreHeader get() = cellFive as TextView
val EpgGridBinding.subtitle get() = icon as TextView
val EpgGridBinding.yearHeader get() = badge as TextView

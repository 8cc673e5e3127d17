package com.belmenix.playnow.ui.drabevo.decrease.points

import android.widget.TextView
import app.binding.RecyclerLayoutBinding

/** The packets-to-decrease screen's button that goes on with the chosen packet (its titleText). */
val RecyclerLayoutBinding.decreasePointsButton: TextView get() = titleText

package com.belmenix.playnow.ui.drabevo.increase.packets

import android.widget.TextView
import app.binding.RecyclerLayoutBinding

/** The points packets screen's button that goes on with the chosen packet (its subtitleText). */
val RecyclerLayoutBinding.acceptPacketButton: TextView get() = subtitleText

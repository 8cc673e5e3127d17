package com.belmenix.playnow.ui.account.account

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/** For a screen on a layout shared with other screens (activate_packet): hides every child of this group but [own]. */
fun ViewGroup.showOnly(vararg own: View) = children.forEach { if (it !in own) it.visibility = View.GONE }

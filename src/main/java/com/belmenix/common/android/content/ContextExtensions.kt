package com.belmenix.common.android.content

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The color of resource [colorRes] for this context's theme. */
@ColorInt
fun Context.colorFrom(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

package util

import android.content.res.Resources
import app.util2.dpToPx as scaleDpToPx

/** [value] dp in pixels at this display's density (app.util2.dpToPx). */
fun Resources.dpToPx(value: Float): Float = scaleDpToPx(value)

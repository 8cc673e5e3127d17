package com.belmenix.playnow.ui.account.account.yourcontent.favourite

import com.belmenix.playnow.ui.account.account.updateEditMode
import com.google.android.gms.internal.measurement.H1_2

/** The favourites' edit mode on their toolbar (H1_2.updateEditMode). */
fun H1_2.w(itemCount: Int, expanded: Boolean) = updateEditMode(itemCount, expanded)

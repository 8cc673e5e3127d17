package com.belmenix.playnow.ui.account.account.yourcontent.record

import com.belmenix.playnow.ui.account.account.updateEditMode
import com.google.android.gms.internal.measurement.H1_2

/** The recordings' edit mode on their toolbar (H1_2.updateEditMode). */
fun H1_2.updateExpanded(itemCount: Int, expanded: Boolean) = updateEditMode(itemCount, expanded)

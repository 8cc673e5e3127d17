package com.belmenix.playnow.ui.video.video.hbo_go

import androidx.fragment.app.Fragment
import app.multi.MiscUtils

/** The fragment's parents, nearest first, then its activity. */
internal val Fragment.parentChain: Sequence<Any> get() = MiscUtils.parentChain(this)

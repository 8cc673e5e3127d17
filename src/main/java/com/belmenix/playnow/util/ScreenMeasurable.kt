package com.belmenix.playnow.util

/** A screen that reports its measurement parameters (the analytics package's interface). */
typealias ScreenMeasurable = analytics.ScreenMeasurable

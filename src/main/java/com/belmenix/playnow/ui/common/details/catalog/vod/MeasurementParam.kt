package com.belmenix.playnow.ui.common.details.catalog.vod

/** The name of a screen measurement parameter. */
typealias MeasurementParam = String

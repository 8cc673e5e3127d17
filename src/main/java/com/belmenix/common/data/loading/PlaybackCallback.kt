package com.belmenix.common.data.loading

/** The nearest screen up the chain that shows the errors of the screens below it. */
typealias PlaybackCallback = errors.ErrorReporter

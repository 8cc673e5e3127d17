package com.belmenix.playnow.ui.cast

/**
 * The dependency modules register the cast screens' view model under this name; the screens ask
 * for it as [CastTrackViewModel].
 */
typealias CastViewModel = CastTrackViewModel

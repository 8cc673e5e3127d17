package com.belmenix.playnow.ui.player

/** The seek bar listener that gives the progress as a Duration (PlayerPositionViewHolder's name for it). */
typealias SeekingBarChangeListener = ProgressSeekListener

package com.belmenix.playnow.ui

/**
 * What MainActivity.playRecord hands the resolved recording to: RecordPlaybackHandler kind 1 (the
 * rating and continuation steps, then MainActivity.handlePlayItemResult).
 */
typealias RecordPlaybackCallback = RecordPlaybackHandler

package com.belmenix.playnow.player.session

/**
 * The first task PlaybackConfigLoader queues on its shared executor (`BackgroundTask(1)`): it names the executor's
 * thread after the loader ("PlaybackSession", the name of the thread factory built beside it), so its work shows
 * under that name.
 */
internal fun BackgroundTask(kind: Int): Runnable = Runnable { Thread.currentThread().name = "PlaybackSession" }

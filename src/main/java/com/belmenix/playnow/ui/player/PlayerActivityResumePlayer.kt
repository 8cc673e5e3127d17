package com.belmenix.playnow.ui.player

/** Restarts playback, seeking to live first if a seek is pending. */
fun PlayerActivity.resumePlayer() {
with(playerViewModel) {
    // The pending seek runs before resume; the flag is cleared afterward.
    if (isSeekPending) {
        seekToLive()
    }
    resume()
    dexModeLiveData.postValue(false)
    this@resumePlayer.isStopped = false
    isSeekPending = false
}
}

/*
 * Runs one cycle of the player activity's repeating NPAW session timer: after the long delay it
 * bumps timerCount, asks the player view model's tracker to rename its session for TV items, then
 * chains the next cycle through restartTimer.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.entity.PlayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import text.TextJoiner
import app.player.type
import com.belmenix.playnow.ui.player.overlay.vod.playItem

/**
 * Waits 86340000 milliseconds (23 hours 59 minutes), then starts a new NPAW session
 * for TV streams and restarts the timer.
 */
internal suspend fun PlayerActivity.startOrResetTimer(scope: CoroutineScope) {
    AppLogger.debug("app.PlayerActivity", "START NEW NPAW SESSION TIMER", null)
    delay(86340000)
    // If the passed scope is no longer active, nothing is reset and no further cycle is started.
    if (scope.isActive)
    {
        timerCount++
        AppLogger.debug("app.PlayerActivity", "RESET NPAW SESSION WITH INDEX: $timerCount", null)
        val vm = getPlayerViewModel()
        val index = timerCount
        AppLogger.debug("app.PlayerVM", "Resetting NPAW session with index: $index", null)
        val item = vm.playItem.value as PlayItem?
        // Only live and EPG streams get a new session
        if (item?.type != Video.Type.LIVE && item?.type != Video.Type.EPG_ITEM) {
            AppLogger.info("app.PlayerVM", "CANNOT RESET NPAW SESSION BECOUSE IS NOT TV STREAM", null)
        } else {
            // Index 0 keeps the bare name "Live"; any other index is joined with "Live" by
            // TextJoiner.
            val sessionName = if (index != 0) TextJoiner.join(index, "Live") else "Live"
            vm.npawTracker.resetSession(sessionName)
        }
        // This runs for non-TV items too, so the timer keeps cycling.
        restartTimer()
    }
}

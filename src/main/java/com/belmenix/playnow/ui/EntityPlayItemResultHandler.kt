package com.belmenix.playnow.ui

import app.playback.PlayItemResolver
import com.belmenix.playnow.player.entity.PlayItem

/**
 * The EPG play chain's step for [autoPlay] (StartEpgCallback's last argument, where the built
 * EpgPlaybackCallback gets fromStart). The built EPG chain reads no such flag: the stored position
 * is settled by the continuation step before this one, so the item passes on as it is.
 */
@Suppress("unused")
internal class EntityPlayItemResultHandler(
    private val activity: MainActivity,
    private val autoPlay: Boolean,
) : PlayItemResolver {
    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) = callback(Result.success(playItem))
}

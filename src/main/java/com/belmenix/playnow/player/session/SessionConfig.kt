/*
 * Immutable value holder pairing a play item with its playlist and an optional player
 * configuration, compared by value over all three fields.
 */
package com.belmenix.playnow.player.session

import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.api.v2.player.dto.Playlist
import com.belmenix.playnow.player.entity.PlayItem

class SessionConfig(
    val playItem: PlayItem,
    val playerConfiguration: PlayerConfiguration?,
    val playlist: Playlist,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionConfig) return false

        if (playItem != other.playItem) return false
        if (playerConfiguration != other.playerConfiguration) return false
        return playlist == other.playlist
    }

    override fun hashCode(): Int {
        var result = playItem.hashCode()
        // A null configuration contributes 0, matching equals, which treats two null
        // configurations as equal.
        result = 31 * result + (playerConfiguration?.hashCode() ?: 0)
        result = 31 * result + playlist.hashCode()
        return result
    }

    /**
     * The text starts with "Config(", not the class name.
     */
    override fun toString(): String = "Config(" +
        "playItem=$playItem, " +
        "playerConfiguration=$playerConfiguration, " +
        "playlist=$playlist" +
        ")"
}

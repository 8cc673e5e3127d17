/*
 * Wraps a PlayItem transformation error, naming the item's video type and product id, and keeps
 * the error as the cause.
 */
package com.belmenix.playnow.player.exception

import com.belmenix.playnow.player.entity.PlayItem

class PlayItemException internal constructor(
    private val playItem: PlayItem,
    e: Throwable
) : Exception("Error transforming ${playItem.videoType} item ${playItem.productId}: ${e.message}", e)

package com.belmenix.playnow.model.playitem

import com.belmenix.playnow.player.entity.PlayItem

/** Follows this transformer with a plain change of the item. */
fun PlayItemTransformer.then(change: (PlayItem) -> PlayItem): PlayItemTransformer = map { change(this) }

package com.belmenix.playnow.model.playitem

import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Duration

/** The live step of a product's play chain: the NDCA check. */
typealias LivePlayItemFactory = NdcaDialogPlayItemTransformer

/** The title step of a product's play chain: where to continue playback. */
typealias TitlePlayItemFactory = PlaybackContinuationDialogPlayItemTransformer

/** The position playback continues from. */
val PlayItem.continueFromPosition: Duration? get() = position

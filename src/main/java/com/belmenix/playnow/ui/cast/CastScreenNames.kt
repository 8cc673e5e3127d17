package com.belmenix.playnow.ui.cast

import app.binding.ConfirmationBinding
import com.belmenix.playnow.player.entity.Metadata
import com.belmenix.playnow.ui.player.PlayerViewModel

/*
 * The names that CastControllerUpdater and CastDialogArtworkBinder use, for what this program's
 * view model, play item and cast card hold.
 */

/** The type of the item played (live, programme, film ...). */
internal val PlayerViewModel.stateLiveData get() = playStateLiveData

/** The play item's picture. */
internal val Metadata.imageUrl get() = thumbnailUrl

/** The cast card's picture. */
internal val ConfirmationBinding.artwork get() = thumbImageView

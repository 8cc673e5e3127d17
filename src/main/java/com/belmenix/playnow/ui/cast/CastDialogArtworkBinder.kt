/*
 * Binds the cast dialog's artwork and title from observed values, choosing the image source by
 * playStateLiveData. Kind 0 loads the play item's metadata image when the type is not LIVE, and
 * other kinds load the EPG item's best banner when it is LIVE. Both paths load through Glide with
 * ImageTransformation into the same artwork view, so each type has a single image source.
 */
package com.belmenix.playnow.ui.cast

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.getBestBannerImage
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import transformations.ImageTransformation

class CastDialogArtworkBinder(
    val receiver: PlayerViewModel,
    val dialog: CastControllerCustomDialog,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        when (kind) {
            0 -> {
                // A null item returns early and leaves the current artwork in place.
                val playItem: PlayItem = value as PlayItem?
                    ?: return Unit

                if (receiver.playStateLiveData.getValue() != Video.Type.LIVE) {
                    Glide.with(dialog)
                        .load(playItem.metadata.imageUrl)
                        .transform(ImageTransformation())
                        .into(dialog.binding!!.artwork as ImageView)
                }
                return Unit
            }
            else -> {
                // A null value returns early; otherwise the EPG title is set whatever the type.
                val epgItem: ExtEpgItem = value as ExtEpgItem?
                    ?: return Unit

                if (receiver.playStateLiveData.getValue() == Video.Type.LIVE) {
                    Glide.with(dialog)
                        .load(epgItem.billboards.getBestBannerImage())
                        .transform(ImageTransformation())
                        .into(dialog.binding!!.artwork as ImageView)
                }

                (dialog.binding!!.title as TextView).setText(epgItem.title)
                return Unit
            }
        }
    }
}

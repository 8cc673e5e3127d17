/*
 * Applies an asynchronous result to the description fragment's views, with the mode choosing
 * whether it is a maintenance flag or a set of images.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage

/**
 * Mode 0 expects a Boolean? result and any other mode a Map<Image.Label, List<Image>>?. Any other type
 * fails at the cast.
 */
internal class FuturePastBaseDescriptionCallback(
    val fragment: FuturePastBaseDescriptionFragment,
    val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                // Only an explicit true shows the maintenance view, and false and null both hide
                // it.
                fragment.binding!!.root.findViewById<View>(R.id.maintainanceInfo).isVisible =
                    (result as Boolean?) == true
            }
            else -> {
                // The cast cannot check the generic types, so wrong map contents fail only when
                // entries are read.
                @Suppress("UNCHECKED_CAST")
                val images = result as Map<Image.Label, List<Image>>?
                Glide.with(fragment.binding!!.root.findViewById<View>(R.id.imageView))
                    .load(images?.getBestGenericImage()?.url)
                    .into(fragment.binding!!.root.findViewById<ImageView>(R.id.imageView))
            }
        }
    }

}

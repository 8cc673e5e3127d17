/*
 * Turns the outcome of a Glide bitmap load into a Palette passed to the callback. A failed load
 * reports null. A ready bitmap goes through paletteFactory, and the builder's asynchronous
 * generate delivers the palette. Both callbacks return false, so Glide still updates the target
 * itself.
 */
package com.belmenix.common.glide

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PaletteRequestListener(private val callback: (Palette?) -> Unit) :
    RequestListener<Bitmap> {

    /**
     * Can be replaced before the load finishes; the default builds Palette.from on the loaded
     * bitmap.
     */
    var paletteFactory: (Bitmap) -> Palette.Builder = Palette::from

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>,
        isFirstResource: Boolean
    ): Boolean {
        callback(null)
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        resource?.let {
            // generate runs off the calling thread and calls callback once the palette is built.
            paletteFactory(it).generate(callback)
        } ?: callback(null)
        return false
    }
}

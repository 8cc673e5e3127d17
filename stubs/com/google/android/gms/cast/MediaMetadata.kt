// Stand-in for com.google.android.gms.cast.MediaMetadata (play-services-cast, not served):
// typed key/value metadata of a cast media item plus its images.
package com.google.android.gms.cast

import android.os.Bundle
import com.google.android.gms.common.images.WebImage

class MediaMetadata @JvmOverloads constructor(val mediaType: Int = MEDIA_TYPE_GENERIC) {
    private val values = Bundle()
    private val imageList = ArrayList<WebImage>()

    /**
     * Keys are not checked against the type of a predefined field in this stub, unlike the
     * library, which throws IllegalArgumentException for a predefined key of another type.
     */
    fun putString(key: String, value: String?) = values.putString(key, value)
    fun getString(key: String): String? = values.getString(key)
    fun putInt(key: String, value: Int) = values.putInt(key, value)
    fun getInt(key: String): Int = values.getInt(key)
    fun putLong(key: String, value: Long) = values.putLong(key, value)
    fun getLong(key: String): Long = values.getLong(key)
    fun putDouble(key: String, value: Double) = values.putDouble(key, value)
    fun getDouble(key: String): Double = values.getDouble(key)
    fun containsKey(key: String): Boolean = values.containsKey(key)
    fun keySet(): Set<String> = values.keySet()

    fun addImage(image: WebImage) {
        imageList.add(image)
    }

    fun clearImages() = imageList.clear()
    fun hasImages(): Boolean = imageList.isNotEmpty()
    val images: List<WebImage> get() = imageList

    fun clear() {
        values.clear()
        imageList.clear()
    }

    companion object {
        const val MEDIA_TYPE_GENERIC = 0
        const val MEDIA_TYPE_MOVIE = 1
        const val MEDIA_TYPE_TV_SHOW = 2
        const val MEDIA_TYPE_MUSIC_TRACK = 3
        const val MEDIA_TYPE_PHOTO = 4
        const val MEDIA_TYPE_USER = 100

        const val KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE"
        const val KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE"
        const val KEY_SERIES_TITLE = "com.google.android.gms.cast.metadata.SERIES_TITLE"
    }
}

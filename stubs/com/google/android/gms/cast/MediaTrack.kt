// Stand-in for com.google.android.gms.cast.MediaTrack (play-services-cast, not served):
// a plain value holder for one track of a cast media item, with the members the app reads.
package com.google.android.gms.cast

import org.json.JSONObject

class MediaTrack private constructor(
    val id: Long,
    val type: Int,
    val subtype: Int,
    val contentId: String?,
    val contentType: String?,
    val name: String?,
    val language: String?,
    val customData: JSONObject?
) {
    class Builder(private val trackId: Long, private val trackType: Int) {
        private var subtype = SUBTYPE_NONE
        private var contentId: String? = null
        private var contentType: String? = null
        private var name: String? = null
        private var language: String? = null
        private var customData: JSONObject? = null

        fun setSubtype(subtype: Int) = apply { this.subtype = subtype }
        fun setContentId(contentId: String?) = apply { this.contentId = contentId }
        fun setContentType(contentType: String?) = apply { this.contentType = contentType }
        fun setName(name: String?) = apply { this.name = name }
        fun setLanguage(language: String?) = apply { this.language = language }
        fun setCustomData(customData: JSONObject?) = apply { this.customData = customData }

        fun build(): MediaTrack =
            MediaTrack(trackId, trackType, subtype, contentId, contentType, name, language, customData)
    }

    /**
     * This stub leaves customData out of equality and hashCode, unlike the library, which also
     * compares the custom data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaTrack) return false
        return id == other.id && type == other.type && subtype == other.subtype &&
            contentId == other.contentId && contentType == other.contentType &&
            name == other.name && language == other.language
    }

    override fun hashCode(): Int =
        listOf(id, type, subtype, contentId, contentType, name, language).hashCode()

    override fun toString(): String = "MediaTrack(id=$id, type=$type, subtype=$subtype, name=$name, language=$language)"

    companion object {
        const val TYPE_UNKNOWN = 0
        const val TYPE_TEXT = 1
        const val TYPE_AUDIO = 2
        const val TYPE_VIDEO = 3

        const val SUBTYPE_UNKNOWN = -1
        const val SUBTYPE_NONE = 0
        const val SUBTYPE_SUBTITLES = 1
        const val SUBTYPE_CAPTIONS = 2
        const val SUBTYPE_DESCRIPTIONS = 3
        const val SUBTYPE_CHAPTERS = 4
        const val SUBTYPE_METADATA = 5
    }
}

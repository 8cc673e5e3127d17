package fj

import com.belmenix.playnow.model.cast.entity.atende.AtendeCastProfile
import track.VideoTrack

/** A video profile the Atende cast receiver reports, as a video track; its bitrate is the profile's bandwidth. */
data class AtendeCastVideoTrack(val profile: AtendeCastProfile) : VideoTrack {
    override val trackId: String? get() = profile.bandwidth?.toString()
    override val bitrate: Int get() = profile.bandwidth?.toInt() ?: 0
    override val width: Int? get() = profile.width
    override val height: Int? get() = profile.height
    override val isAdaptive: Boolean get() = false
}

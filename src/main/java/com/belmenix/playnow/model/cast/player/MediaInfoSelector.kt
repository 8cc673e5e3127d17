/*
 * Extracts the media info from a media status, or null when there is no status.
 */
package com.belmenix.playnow.model.cast.player

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus

internal object MediaInfoSelector : Function1<MediaStatus?, MediaInfo?> {
    override fun invoke(status: MediaStatus?): MediaInfo? = status?.mediaInfo
}

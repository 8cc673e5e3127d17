/*
 * True only when a status exists and its player state is loading; a null status gives false.
 */
package com.belmenix.playnow.model.cast.player

import com.google.android.gms.cast.MediaStatus

internal object LoadingStateSelector : Function1<MediaStatus?, Boolean> {

    override fun invoke(status: MediaStatus?): Boolean =
        status != null && status.playerState == MediaStatus.PLAYER_STATE_LOADING
}

package com.belmenix.playnow.model.cast.player

import com.google.android.gms.cast.MediaError

/**
 * Wraps a Cast MediaError as an exception whose message is the error's reason.
 */
class MediaErrorException(private val mediaError: MediaError) : Exception(mediaError.reason)

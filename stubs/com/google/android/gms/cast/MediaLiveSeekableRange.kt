// Stand-in for com.google.android.gms.cast.MediaLiveSeekableRange (play-services-cast, not served):
// the seekable window of a live cast stream, in milliseconds.
package com.google.android.gms.cast

class MediaLiveSeekableRange(
    val startTime: Long,
    val endTime: Long,
    val isMovingWindow: Boolean,
    val isLiveDone: Boolean
)

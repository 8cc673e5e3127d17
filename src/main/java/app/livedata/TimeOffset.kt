package app.livedata

/** A shift in milliseconds added to the times read from a source; negative shifts back. */
class TimeOffset(val offset: Long)

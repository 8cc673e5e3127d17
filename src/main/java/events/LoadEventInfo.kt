package events

typealias LoadEventInfo = androidx.media3.exoplayer.source.LoadEventInfo

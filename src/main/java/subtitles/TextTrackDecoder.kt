package subtitles

/** A subtitle format's parser (media3). */
typealias TextTrackDecoder = androidx.media3.extractor.text.SubtitleParser

/*
 * Names media3's SubRip subtitle parser as this package's decoder type.
 */
package subrip

typealias SubripSubtitleDecoder = androidx.media3.extractor.text.subrip.SubripParser

/*
 * Names media3's TTML subtitle parser as this package's decoder type.
 */
package ttml

typealias TtmlSubtitleDecoder = androidx.media3.extractor.text.ttml.TtmlParser

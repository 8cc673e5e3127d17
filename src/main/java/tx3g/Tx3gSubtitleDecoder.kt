/*
 * Names media3's Tx3g subtitle parser as this package's decoder type.
 */
package tx3g

typealias Tx3gSubtitleDecoder = androidx.media3.extractor.text.tx3g.Tx3gParser

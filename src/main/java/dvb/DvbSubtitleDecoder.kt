/*
 * Names media3's DvbParser, its DVB subtitle parser, within this package.
 */
package dvb

typealias DvbSubtitleDecoder = androidx.media3.extractor.text.dvb.DvbParser

/*
 * Names media3's SSA subtitle parser as this package's decoder type.
 */
package ssa

typealias SsaSubtitleDecoder = androidx.media3.extractor.text.ssa.SsaParser

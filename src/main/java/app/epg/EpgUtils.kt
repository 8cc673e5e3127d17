package app.epg

/** The backwards-EPG checks under the name the EPG list imports. */
typealias EpgUtils = epg.EpgUtils

package utils

/** The backwards-EPG checks under the name the player screens import. */
typealias EpgUtils = epg.EpgUtils

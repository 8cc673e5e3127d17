package app.epg

/** The player's current/next EPG slots under the name the Kotlin player helper uses. */
typealias EpgDataHolder = app.core.ComponentContainer

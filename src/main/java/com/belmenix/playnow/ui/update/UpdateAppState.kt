package com.belmenix.playnow.ui.update

/**
 * What the app asks of the user about updating: a forced update (the installed version is below
 * the minimum), an optional one (below the recommended version, asked again only after a pause)
 * or nothing.
 */
enum class UpdateAppState {
    FORCE_UPDATE,
    ASK_UPDATE,
    NO_ACTION
}

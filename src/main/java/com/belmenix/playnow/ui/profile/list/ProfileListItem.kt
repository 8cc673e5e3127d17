package com.belmenix.playnow.ui.profile.list

/** A profile list entry whose click (ui.dialog.DispatchClickListener kind 28) runs [onClick]. */
interface ProfileListItem {
    val onClick: (() -> Unit)?
}

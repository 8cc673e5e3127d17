/*
 * Sends a row click to the adapter's disabled or normal avatar callback, chosen when the listener
 * is built; if that callback is unset, the click does nothing.
 */
package com.belmenix.playnow.ui.profile.edit.avatar

import android.view.View

class AvatarItemClickListener(
    private val adapter: AvatarListAdapter,
    private val item: AvatarItem,
    private val disabled: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (disabled) {
            adapter.onDisabledAvatarClick?.invoke(item)
        } else {
            adapter.onAvatarClick?.invoke(item)
        }
    }
}

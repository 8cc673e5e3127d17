/*
 * Forwards a channel row click to the stored callback, passing the row's view holder rather than
 * the clicked view.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View

internal class ChannelClickListener(
    private val listener: (Any?) -> Any?,
    private val holder: LiveChannelViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener.invoke(holder)
    }
}

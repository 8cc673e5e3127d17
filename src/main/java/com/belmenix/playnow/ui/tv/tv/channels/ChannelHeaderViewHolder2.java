package com.belmenix.playnow.ui.tv.tv.channels;

import android.view.ViewGroup;

/**
 * Passes the parent view straight to ChannelHeaderViewHolder with no extra setup.
 */
public final class ChannelHeaderViewHolder2 extends ChannelHeaderViewHolder {
    public ChannelHeaderViewHolder2(ViewGroup viewGroup) {
        super(viewGroup);
    }
}

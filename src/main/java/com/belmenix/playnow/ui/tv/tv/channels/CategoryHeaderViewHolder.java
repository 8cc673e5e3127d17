package com.belmenix.playnow.ui.tv.tv.channels;

import android.view.ViewGroup;

/**
 * Passes the parent view straight to ChannelHeaderViewHolder with no extra setup.
 */
public final class CategoryHeaderViewHolder extends ChannelHeaderViewHolder {
    public CategoryHeaderViewHolder(ViewGroup viewGroup) {
        super(viewGroup);
    }
}

/*
 * Row view holder that adds nothing to ListItemViewHolder and passes the parent view group
 * straight to its constructor.
 */
package com.belmenix.playnow.ui.common.details.product.episodelist;

import android.view.ViewGroup;

import app.holder.ListItemViewHolder;

public final class EpisodeListViewHolder extends ListItemViewHolder {

    public EpisodeListViewHolder(ViewGroup parent) {
        super(parent);
    }
}

/*
 * Declares a view holder that only forwards its parent group and layout resource id to
 * InflatedViewHolder.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit;

import android.view.ViewGroup;

import app.swipe.InflatedViewHolder;

public final class FavouriteLiveEditViewHolder extends InflatedViewHolder {
    public FavouriteLiveEditViewHolder(ViewGroup group, int layoutId) {
        super(group, layoutId);
    }
}

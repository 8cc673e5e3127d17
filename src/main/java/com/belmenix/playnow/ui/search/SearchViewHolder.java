package com.belmenix.playnow.ui.search;

import android.view.ViewGroup;

import app.swipe.InflatedViewHolder;

import callbacks.ResultCallback;

/**
 * boundItem is null until setBoundItem is called and can be replaced at any time.
 */
public abstract class SearchViewHolder extends InflatedViewHolder {
    public ResultCallback boundItem;

    public void setBoundItem(ResultCallback resultCallback) {
        this.boundItem = resultCallback;
    }

    public SearchViewHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }
}

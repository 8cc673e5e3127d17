/*
 * Abstract holder inflated from a layout id. It keeps a Function1 callback in boundItem that
 * setBoundItem replaces, and nothing here invokes that callback.
 */
package com.belmenix.playnow.ui.search;

import android.view.ViewGroup;

import app.swipe.InflatedViewHolder;

import kotlin.jvm.functions.Function1;

public abstract class SearchViewHolder extends InflatedViewHolder {
    public Function1<Object, Object> boundItem;

    public void setBoundItem(Function1<Object, Object> resultCallback) {
        this.boundItem = resultCallback;
    }

    public SearchViewHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }
}

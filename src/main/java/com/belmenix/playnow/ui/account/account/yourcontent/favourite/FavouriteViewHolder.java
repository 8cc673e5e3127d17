/*
 * Holder built on ItemViewHolder that passes the parent ViewGroup to its superclass. It also
 * creates one static Companion instance when the class loads.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.favourite;

import android.view.ViewGroup;

import app.holder.ItemViewHolder;

public final class FavouriteViewHolder extends ItemViewHolder {
    public static final FavouriteAdapterStub Companion = new FavouriteAdapterStub();

    public FavouriteViewHolder(ViewGroup parent) {
        super(parent);
    }
}

/*
 * Holder built on ItemViewHolder; its constructor does nothing but pass the parent ViewGroup to
 * the superclass.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record;

import android.view.ViewGroup;

import app.holder.ItemViewHolder;

public final class RecordListViewHolder extends ItemViewHolder {
    public RecordListViewHolder(ViewGroup parent) {
        super(parent);
    }
}

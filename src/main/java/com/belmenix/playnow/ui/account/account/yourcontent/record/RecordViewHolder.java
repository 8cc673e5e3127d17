/*
 * Holder built on ItemViewHolder; its constructor only hands the parent ViewGroup to the
 * superclass.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record;

import android.view.ViewGroup;

import app.holder.ItemViewHolder;

public final class RecordViewHolder extends ItemViewHolder {
    public RecordViewHolder(ViewGroup parent) {
        super(parent);
    }
}

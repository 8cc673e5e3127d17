/*
 * Holder built on ItemViewHolder; its constructor does nothing but pass the parent ViewGroup to
 * the superclass.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.reminder;

import android.view.ViewGroup;

import app.holder.ItemViewHolder;

public final class ReminderViewHolder extends ItemViewHolder {
    public ReminderViewHolder(ViewGroup parent) {
        super(parent);
    }
}

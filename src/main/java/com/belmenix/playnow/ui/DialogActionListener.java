package com.belmenix.playnow.ui;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * A button of a dialog fragment's dialog; kind 0 closes the fragment that shows it.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final DialogFragment fragment;

    public DialogActionListener(int kind, DialogFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (kind == 0) {
            fragment.dismiss();
        }
    }
}

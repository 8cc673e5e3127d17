/*
 * Builds a one-button AlertDialog on the host activity: a message plus a positive button wired to
 * DialogClickListener(2).
 */
package com.belmenix.playnow.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class InfoDialogFragment
extends DialogFragment {
    public InfoDialogFragment() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2132017157);
            builder.setMessage(2131952338).setPositiveButton(2131952339, new DialogClickListener(2));
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                return dialog;
            }
        }
        // Reached when the fragment has no activity, so asking for the dialog while detached
        // throws IllegalStateException.
        throw new IllegalStateException("Activity cannot be null");
    }
}

/*
 * Holds a RelativeLayout root together with a title, a subtitle, a RecyclerView and a LinearLayout
 * footer, with variant supplied by the caller. getRoot returns rootView whatever the variant, so
 * variant only records which layout was bound and changes no behaviour here.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingHolder;

public final class RecyclerLayoutBinding implements ViewBindingHolder {
    // Layout this binding was built for.
    public final int variant;
    public final RelativeLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RecyclerView recycler;
    public final LinearLayout footer;

    public RecyclerLayoutBinding(RelativeLayout rootView, TextView titleText, TextView subtitleText,
            RecyclerView recycler, LinearLayout footer, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.recycler = recycler;
        this.footer = footer;
    }

    @Override
    public final View getRoot() {
        // Every branch, including default, returns the same view, so any variant value is
        // accepted.
        switch (variant) {
            case 0:
                return rootView;
            case 1:
                return rootView;
            default:
                return rootView;
        }
    }
}

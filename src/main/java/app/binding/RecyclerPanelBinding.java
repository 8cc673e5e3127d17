/*
 * Binds two panel layouts, both rooted in a RelativeLayout, with variant set to 0 or 1 by the
 * constructor used. Fields such as container, recycler, footer and contentTag are declared wide,
 * so variant 0 can store a RelativeLayout, a RecyclerView, a LinearLayout and a FrameBinding in
 * them while variant 1 stores a TextView in each. getRoot returns rootView either way.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingHolder;

public final class RecyclerPanelBinding implements ViewBindingHolder {
    // Layout this binding was built for.
    public final int variant;
    public final RelativeLayout rootView;
    public final TextView titleText;
    public final LinearLayout panel;
    public final TextView textOne;
    public final View container;
    public final TextView textTwo;
    /**
     * Declared as Object because variant 0 stores an included FrameBinding here and variant 1
     * stores a TextView, so callers must check variant before casting.
     */
    public final Object contentTag;
    public final TextView textThree;
    public final View recycler;
    public final View footer;

    public RecyclerPanelBinding(RelativeLayout rootView, TextView titleText, LinearLayout panel, TextView textOne,
            RelativeLayout container, TextView textTwo, FrameBinding contentTag, TextView textThree,
            RecyclerView recycler, LinearLayout footer) {
        variant = 0;
        this.rootView = rootView;
        this.titleText = titleText;
        this.panel = panel;
        this.textOne = textOne;
        this.container = container;
        this.textTwo = textTwo;
        this.contentTag = contentTag;
        this.textThree = textThree;
        this.recycler = recycler;
        this.footer = footer;
    }

    /**
     * The variant 1 argument order differs from that of variant 0, with panel passed last, so
     * callers must match this constructor's own order.
     */
    public RecyclerPanelBinding(RelativeLayout rootView, TextView titleText, TextView textOne, TextView textTwo,
            TextView textThree, TextView container, TextView footer, TextView contentTag, TextView recycler,
            LinearLayout panel) {
        variant = 1;
        this.rootView = rootView;
        this.titleText = titleText;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.container = container;
        this.footer = footer;
        this.contentTag = contentTag;
        this.recycler = recycler;
        this.panel = panel;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}

/*
 * Holds the views of one of two card layouts so that callers can reach them as fields. Each
 * constructor fixes variant: 0 for the layout rooted in a CardView, 1 for the layout built on
 * RelativeLayouts. The shared fields are declared wide enough for both layouts, so one field can
 * hold a different kind of view, or an included binding, depending on variant. getRoot reads
 * variant to choose the root view: rootView for 0, and body for any other value.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import base.ViewBindingHolder;

public final class CardFormBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides which view is the root.
    public final int variant;
    public final RelativeLayout body;
    public final ViewGroup rootView;
    /**
     * Declared as Object because variant 0 stores a ProfileBinding here and variant 1 stores a
     * FrameLayout, so callers must cast according to variant.
     */
    public final Object avatar;
    public final ImageView image;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView priceText;
    public final TextView footerText;
    public final ViewBindingHolder content;
    public final FrameBinding actions;
    public final View divider;
    public final View button;
    public final TextView hintText;

    public CardFormBinding(CardView rootView, ProfileBinding avatar, ProfileBinding content, FrameBinding actions,
            ImageView image, RelativeLayout body, LinearLayout divider, Button button, TextView titleText,
            TextView subtitleText, TextView priceText, EditText hintText, TextView footerText) {
        // In variant 0, avatar and content hold included ProfileBinding sub-bindings rather than
        // views, and getRoot returns rootView, which is a CardView here.
        variant = 0;
        this.rootView = rootView;
        this.avatar = avatar;
        this.content = content;
        this.actions = actions;
        this.image = image;
        this.body = body;
        this.divider = divider;
        this.button = button;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.hintText = hintText;
        this.footerText = footerText;
    }

    public CardFormBinding(RelativeLayout body, RelativeLayout rootView, FrameLayout avatar, ImageView image,
            TextView titleText, TextView subtitleText, TextView priceText, TextView footerText,
            ListItemBinding content, FrameBinding actions, TextView divider, ImageView button, TextView hintText) {
        // In variant 1, rootView is a RelativeLayout, but getRoot returns body instead, and
        // content holds a ListItemBinding.
        variant = 1;
        this.body = body;
        this.rootView = rootView;
        this.avatar = avatar;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.footerText = footerText;
        this.content = content;
        this.actions = actions;
        this.divider = divider;
        this.button = button;
        this.hintText = hintText;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (CardView) rootView;
            default:
                return body;
        }
    }
}

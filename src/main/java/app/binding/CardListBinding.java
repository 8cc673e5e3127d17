/*
 * Binds several card and list layouts to one class, and variant records which layout was bound.
 * The constructors reuse the generic fields header, titleText, footerText and list for different
 * widgets per layout, and the named getters expose those slots for specific variants: 3 for the
 * message card and 4 for the product section cell. inflate builds the variant 3 message card by
 * looking up its views by id. getRoot casts rootView to the root type expected for the variant, so
 * a rootView of any other type throws ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.playnow.R;

import base.ViewBindingHolder;

public final class CardListBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final View header;
    public final TextView titleText;
    public final TextView footerText;
    public final View list;
    /**
     * Set only by the variant 5 constructor, so it stays null in every other variant.
     */
    public Switch widevineL3Switch;
    public Switch debugOptionsSwitch;
    public Switch tunnelingSwitch;
    public Switch playerDebugSwitch;

    /**
     * The caller picks variant here, and titleText and footerText arrive as Object and are cast to
     * TextView. Any other non-null type throws ClassCastException, while null passes through
     * unchanged.
     */
    public CardListBinding(ViewGroup rootView, View header, Object titleText, Object footerText, View list,
            int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.header = header;
        this.titleText = (TextView) titleText;
        this.footerText = (TextView) footerText;
        this.list = list;
    }

    public CardListBinding(CardView rootView, ImageView header, TextView titleText, RecyclerView list,
            TextView footerText) {
        variant = 1;
        this.rootView = rootView;
        this.header = header;
        this.titleText = titleText;
        this.list = list;
        this.footerText = footerText;
    }

    /**
     * In variant 4, header is a RecyclerView and list is a LinearLayout, despite the field names,
     * and getMoreButton and getSectionHeader depend on this mapping.
     */
    public CardListBinding(LinearLayout rootView, TextView titleText, RecyclerView header, LinearLayout list,
            TextView footerText) {
        variant = 4;
        this.rootView = rootView;
        this.titleText = titleText;
        this.header = header;
        this.list = list;
        this.footerText = footerText;
    }

    /**
     * In variant 3, list holds the confirm Button and header holds the close ImageView, and
     * getConfirmButton casts list back to Button.
     */
    public CardListBinding(CardView rootView, Button list, ImageView header, TextView titleText, TextView footerText) {
        variant = 3;
        this.rootView = rootView;
        this.list = list;
        this.header = header;
        this.titleText = titleText;
        this.footerText = footerText;
    }

    /** Variant 5: the hidden player menu's card of switches. */
    public CardListBinding(NestedScrollView rootView, Switch widevineL3Switch, Switch debugOptionsSwitch,
            Switch tunnelingSwitch, Switch playerDebugSwitch) {
        // Delegates with null for header, titleText, footerText and list, so a variant 5 binding
        // can only use rootView and the four switches.
        this(rootView, null, null, null, null, 5);
        this.widevineL3Switch = widevineL3Switch;
        this.debugOptionsSwitch = debugOptionsSwitch;
        this.tunnelingSwitch = tunnelingSwitch;
        this.playerDebugSwitch = playerDebugSwitch;
    }

    /** The message card (variant 3, layout card_message): title, message, confirm button and close icon. */
    public static CardListBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Inflates without attaching and then adds the view to container only when asked. If
        // attachToParent is true and container is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.card_message, container, false);
        if (attachToParent) container.addView(root);
        // Any id that findViewById cannot find yields null, which is stored with no check, so the
        // binding is built even with views missing.
        return new CardListBinding((CardView) root, (Button) root.findViewById(R.id.confirm_button),
                (ImageView) root.findViewById(R.id.close_view), (TextView) root.findViewById(R.id.label_text),
                (TextView) root.findViewById(R.id.message_text));
    }

    /** Variant 3: the message (footerText), the confirm button (list) and the close icon (header). */
    public TextView getMessageText() {
        return footerText;
    }

    public Button getConfirmButton() {
        // Throws ClassCastException when list holds something other than a Button, as it does in
        // variants 1 and 4.
        return (Button) list;
    }

    public View getCloseButton() {
        return header;
    }

    /** Variant 4 (the product section cell): its more button (titleText) and section header (list). */
    public TextView getMoreButton() {
        return titleText;
    }

    public View getSectionHeader() {
        return list;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (LinearLayout) rootView;
            case 1:
                return (CardView) rootView;
            case 2:
                return (FrameLayout) rootView;
            case 3:
                return (CardView) rootView;
            case 4:
                return (LinearLayout) rootView;
            default:
                // Handles variant 5 and any value not listed above, such as one passed to the
                // generic constructor.
                return (NestedScrollView) rootView;
        }
    }
}

/*
 * Binds five layouts, variants 0 to 4, to one class whose generic fields hold different views per
 * layout. Each constructor sets variant and assigns its arguments. Several fields are declared as
 * Object so they can hold either a view or an included binding, and the getters cast them back for
 * a named variant: 0, the EPG grid, and 2, the product description. getRoot returns rootView cast
 * to the type for the variant, except for variant 4, where the CardView is stored in root and
 * rootView holds an inner RelativeLayout.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.playnow.ui.util.TouchReportingNestedScrollView;
import com.belmenix.playnow.ui.view.EpgTimeView;

import base.ViewBindingHolder;

public final class EpgGridBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides which view is the root.
    public final int variant;
    public final ViewGroup rootView;
    public final TextView dateText;
    public final TextView titleText;
    public final View root;
    /**
     * Declared as Object because the variants store a TextView, an ImageView, a FrameLayout or an
     * ErrorLayoutBinding here, and getError casts it assuming variant 0.
     */
    public final Object cellOne;
    public final Object cellTwo;
    public final View cellThree;
    public final Object cellFour;
    public final Object cellFive;
    public final View icon;
    public final View badge;

    /**
     * Variant 3 is a GridLayout of TextViews, so every view field holds a TextView here, including
     * root.
     */
    public EpgGridBinding(GridLayout rootView, TextView dateText, TextView titleText, TextView root, TextView cellOne,
            TextView cellTwo, TextView cellThree, TextView cellFour, TextView cellFive, TextView icon,
            TextView badge) {
        variant = 3;
        this.rootView = rootView;
        this.dateText = dateText;
        this.titleText = titleText;
        this.root = root;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.cellThree = cellThree;
        this.cellFour = cellFour;
        this.cellFive = cellFive;
        this.icon = icon;
        this.badge = badge;
    }

    /**
     * In variant 2, cellFour holds an included CardListBinding and cellThree holds the description
     * shade that getDescriptionShade reads.
     */
    public EpgGridBinding(RelativeLayout rootView, ImageView icon, ImageView root, ImageView cellOne,
            ImageView cellTwo, TextView dateText, ImageView cellThree, TextView titleText, CardListBinding cellFour,
            ImageView cellFive, TextView badge) {
        variant = 2;
        this.rootView = rootView;
        this.icon = icon;
        this.root = root;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.dateText = dateText;
        this.cellThree = cellThree;
        this.titleText = titleText;
        this.cellFour = cellFour;
        this.cellFive = cellFive;
        this.badge = badge;
    }

    /**
     * In variant 0, the argument types match the casts in the variant 0 getters below, so those
     * getters only work on a binding built by this constructor.
     */
    public EpgGridBinding(RelativeLayout rootView, TextView dateText, TextView titleText, ErrorLayoutBinding cellOne,
            FrameBinding cellTwo, RelativeLayout root, TouchReportingNestedScrollView cellThree, RecyclerView cellFour,
            EpgTimeView cellFive, ImageView icon, Toolbar badge) {
        variant = 0;
        this.rootView = rootView;
        this.dateText = dateText;
        this.titleText = titleText;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.root = root;
        this.cellThree = cellThree;
        this.cellFour = cellFour;
        this.cellFive = cellFive;
        this.icon = icon;
        this.badge = badge;
    }

    public EpgGridBinding(CardView rootView, TextView dateText, ImageView icon, TextView titleText, TextView root,
            TextView cellOne, TextView cellTwo, TextView cellThree, TextView cellFour, CardDetailBinding cellFive,
            TextView badge) {
        variant = 1;
        this.rootView = rootView;
        this.dateText = dateText;
        this.icon = icon;
        this.titleText = titleText;
        this.root = root;
        this.cellOne = cellOne;
        this.cellTwo = cellTwo;
        this.cellThree = cellThree;
        this.cellFour = cellFour;
        this.cellFive = cellFive;
        this.badge = badge;
    }

    /**
     * In variant 4, the CardView root arrives as root and rootView is a RelativeLayout inside it,
     * which is why the default branch of getRoot returns root.
     */
    public EpgGridBinding(CardView root, FrameLayout cellOne, ImageView icon, ImageView cellTwo, TextView dateText,
            ImageView cellThree, TextView titleText, TextView cellFour, RelativeLayout rootView, TextView cellFive,
            TextView badge) {
        variant = 4;
        this.root = root;
        this.cellOne = cellOne;
        this.icon = icon;
        this.cellTwo = cellTwo;
        this.dateText = dateText;
        this.cellThree = cellThree;
        this.titleText = titleText;
        this.cellFour = cellFour;
        this.rootView = rootView;
        this.cellFive = cellFive;
        this.badge = badge;
    }

    /** Variant 0 (the EPG grid): its headers, error and loading frames, layout, time window, list, time view, zoom icon and toolbar. */
    public TextView getChannelHeader() {
        return dateText;
    }

    public TextView getProgramHeader() {
        return titleText;
    }

    /**
     * Only the variant 0 constructor stores an ErrorLayoutBinding in cellOne, so this cast throws
     * ClassCastException for every other variant.
     */
    public ErrorLayoutBinding getError() {
        return (ErrorLayoutBinding) cellOne;
    }

    public FrameBinding getIncludeFrame() {
        return (FrameBinding) cellTwo;
    }

    public RelativeLayout getLayout() {
        return (RelativeLayout) root;
    }

    public TouchReportingNestedScrollView getTimeWindow() {
        return (TouchReportingNestedScrollView) cellThree;
    }

    public RecyclerView getEpg() {
        return (RecyclerView) cellFour;
    }

    public EpgTimeView getTimeView() {
        return (EpgTimeView) cellFive;
    }

    public ImageView getZoomIcon() {
        return (ImageView) icon;
    }

    /**
     * badge holds a TextView in variants 1 to 4, so this cast to Toolbar only succeeds for variant
     * 0.
     */
    public Toolbar getEpgToolbar() {
        return (Toolbar) badge;
    }

    /** Variant 2 (the product description): its description text, shade and expand button. */
    public TextView getDescription() {
        return dateText;
    }

    /**
     * cellThree holds an ImageView only in variants 2 and 4, so this cast fails in variants 0, 1
     * and 3.
     */
    public ImageView getDescriptionShade() {
        return (ImageView) cellThree;
    }

    public TextView getExpandButton() {
        return titleText;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (RelativeLayout) rootView;
            case 1:
                return (CardView) rootView;
            case 2:
                return (RelativeLayout) rootView;
            case 3:
                return (GridLayout) rootView;
            default:
                // Variant 4 and any value not listed above return root cast to CardView, not
                // rootView.
                return (CardView) root;
        }
    }
}

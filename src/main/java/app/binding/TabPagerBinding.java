/*
 * Binds tab-and-pager style layouts, variants 0 to 8, using two generic slots, tabs and pager,
 * declared as Object so that each variant can store views or included bindings. bind checks a
 * NestedScrollView root for its tabs and pager children and builds variant 7; if a child is
 * missing it throws with the resource name of the first id it could not find. The getters cast the
 * slots for variants 1 and 2, and getRoot casts rootView to the type expected for the variant.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.common.android.widget.VerticalWrapContentViewPager;

import base.ViewBindingHolder;
import util.ViewFinder;

public final class TabPagerBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final Object tabs;
    public final Object pager;

    /**
     * The caller picks variant, and the type of rootView must match what getRoot casts it to for
     * that variant, or getRoot throws ClassCastException.
     */
    public TabPagerBinding(ViewGroup rootView, Object tabs, Object pager, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.tabs = tabs;
        this.pager = pager;
    }

    /**
     * Variant 8 is also the default branch of getRoot; here pager holds the ImageView and tabs
     * holds the TextView.
     */
    public TabPagerBinding(RelativeLayout rootView, ImageView pager, TextView tabs) {
        variant = 8;
        this.rootView = rootView;
        this.pager = pager;
        this.tabs = tabs;
    }

    public static TabPagerBinding bind(View rootView) {
        // The root is cast first, so a root that is not a NestedScrollView throws
        // ClassCastException before any child lookup.
        NestedScrollView scrollView = (NestedScrollView) rootView;
        int id;
        // id tracks the view currently being searched for, so the exception below names tabs, or
        // tab_pager once tabs has been found.
        id = com.belmenix.playnow.R.id.tabs;
        TabLayout tabs = (TabLayout) ViewFinder.findChild(rootView, com.belmenix.playnow.R.id.tabs);
        if (tabs != null) {
            id = com.belmenix.playnow.R.id.tab_pager;
            VerticalWrapContentViewPager pager = (VerticalWrapContentViewPager) ViewFinder.findChild(rootView, com.belmenix.playnow.R.id.tab_pager);
            if (pager != null) {
                return new TabPagerBinding(scrollView, tabs, pager, 7);
            }
        }
        // Reached when either child lookup returns null, and getResourceName turns the id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /** Variant 1 (the packet activation confirmation): the confirmation section (tabs). */
    public AgreementsScreenBinding getConfirmationContent() {
        // Throws ClassCastException unless the generic constructor was given an
        // AgreementsScreenBinding as tabs.
        return (AgreementsScreenBinding) tabs;
    }

    /** Variant 1: the progress section shown while the packet is activated (pager). */
    public androidx.viewbinding.ViewBinding getLoadingContent() {
        return (androidx.viewbinding.ViewBinding) pager;
    }

    /** Variant 2 (the tutorial): the page indicator (tabs). */
    public Object getIndicator() {
        return tabs;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (LinearLayout) rootView;
            case 1:
                return (LinearLayout) rootView;
            case 2:
                return (FrameLayout) rootView;
            case 3:
                return (LinearLayout) rootView;
            case 4:
                return (RelativeLayout) rootView;
            case 5:
                return (ConstraintLayout) rootView;
            case 6:
                return (NestedScrollView) rootView;
            case 7:
                return (NestedScrollView) rootView;
            default:
                return (RelativeLayout) rootView;
        }
    }
}

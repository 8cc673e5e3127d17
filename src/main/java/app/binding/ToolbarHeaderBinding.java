/*
 * Binds five header-style layouts, variants 0 to 4, to the same set of fields, with each
 * constructor storing different widgets in them. rootView is a ViewGroup so it can take a
 * ConstraintLayout, RelativeLayout, FrameLayout or TouchReportingRelativeLayout. The Object fields
 * take either views or nested bindings such as FrameBinding, TabPagerBinding and BindingHolder.
 * getTabPager and getRoot cast the fields back according to variant.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout;

import base.ViewBindingHolder;

public final class ToolbarHeaderBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final View primaryText;
    /**
     * Declared as Object because variant 2 stores a CollapsingToolbarLayout here, variant 3 stores
     * a BindingHolder, and the others store a TextView.
     */
    public final Object secondaryText;
    public final View titleView;
    /**
     * Holds a TabPagerBinding only in variant 2, which getTabPager assumes; variant 0 stores a
     * FrameBinding here and the other variants store views.
     */
    public final Object sideMenu;
    public final Object sideFragment;
    public final View detailView;
    public final View footerView;

    /**
     * In variant 1, sideMenu and detailView are LinearLayouts and sideFragment is a
     * RelativeLayout.
     */
    public ToolbarHeaderBinding(RelativeLayout rootView, TextView titleView, TextView footerView, LinearLayout sideMenu,
            RelativeLayout sideFragment, TextView primaryText, TextView secondaryText, LinearLayout detailView) {
        variant = 1;
        this.rootView = rootView;
        this.titleView = titleView;
        this.footerView = footerView;
        this.sideMenu = sideMenu;
        this.sideFragment = sideFragment;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.detailView = detailView;
    }

    public ToolbarHeaderBinding(RelativeLayout rootView, TextView titleView, TextView footerView, TextView primaryText,
            View sideMenu, TextView secondaryText, TextView sideFragment, LinearLayout detailView) {
        variant = 4;
        this.rootView = rootView;
        this.titleView = titleView;
        this.footerView = footerView;
        this.primaryText = primaryText;
        this.sideMenu = sideMenu;
        this.secondaryText = secondaryText;
        this.sideFragment = sideFragment;
        this.detailView = detailView;
    }

    /**
     * In variant 0, sideFragment holds an included TabPagerBinding and detailView holds the
     * Toolbar, unlike variant 2, where the pager sits in sideMenu.
     */
    public ToolbarHeaderBinding(ConstraintLayout rootView, TextView titleView, TextView footerView, TextView primaryText,
            FrameBinding sideMenu, TabPagerBinding sideFragment, Toolbar detailView, TextView secondaryText) {
        variant = 0;
        this.rootView = rootView;
        this.titleView = titleView;
        this.footerView = footerView;
        this.primaryText = primaryText;
        this.sideMenu = sideMenu;
        this.sideFragment = sideFragment;
        this.detailView = detailView;
        this.secondaryText = secondaryText;
    }

    public ToolbarHeaderBinding(FrameLayout rootView, ImageView primaryText, CollapsingToolbarLayout secondaryText,
            TextView titleView, TabPagerBinding sideMenu, ImageView sideFragment, LinearLayout detailView,
            TextView footerView) {
        variant = 2;
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.titleView = titleView;
        this.sideMenu = sideMenu;
        this.sideFragment = sideFragment;
        this.detailView = detailView;
        this.footerView = footerView;
    }

    /**
     * In variant 3, four slots hold FragmentContainerViews, and the root is a
     * TouchReportingRelativeLayout, which getRoot casts back to that type.
     */
    public ToolbarHeaderBinding(TouchReportingRelativeLayout rootView, FragmentContainerView titleView,
            FragmentContainerView footerView, FragmentContainerView primaryText, BindingHolder secondaryText,
            ImageView sideMenu, FragmentContainerView sideFragment, ImageView detailView) {
        variant = 3;
        this.rootView = rootView;
        this.titleView = titleView;
        this.footerView = footerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.sideMenu = sideMenu;
        this.sideFragment = sideFragment;
        this.detailView = detailView;
    }

    /** Variant 2 (the episode details): the tab pager (sideMenu). */
    public TabPagerBinding getTabPager() {
        // In any variant other than 2 this cast throws ClassCastException, because sideMenu then
        // holds a view or a FrameBinding.
        return (TabPagerBinding) sideMenu;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (ConstraintLayout) rootView;
            case 1:
                return (RelativeLayout) rootView;
            case 2:
                return (FrameLayout) rootView;
            case 3:
                return (TouchReportingRelativeLayout) rootView;
            default:
                // Variant 4 and any other value fall through to here, and the root of variant 4 is
                // a RelativeLayout.
                return (RelativeLayout) rootView;
        }
    }
}

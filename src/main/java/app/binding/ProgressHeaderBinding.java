/*
 * Binds two layouts: variant 0, the packet deactivation dialog rooted in a RelativeLayout, and
 * variant 1, rooted in a FrameLayout with a CollapsingToolbarLayout. Fields declared as Object
 * hold plain views in variant 0 but InfoRowBinding, InfoSectionBinding or TabPagerBinding
 * sub-bindings in variant 1, and the getters cast them as variant 0 stores them. Some variant 0
 * texts and the logo are not kept as fields at all; they are looked up by id in rootView on each
 * call.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import base.ViewBindingHolder;

public final class ProgressHeaderBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final ImageView icon;
    public final ViewGroup toolbarRoot;
    public final TextView captionText;
    public final Object header;
    public final Object firstInfo;
    public final Object secondInfo;
    public final Object thirdInfo;
    public final Object fourthInfo;
    public final Object fifthInfo;
    public final ViewBindingHolder content;
    public final Object progressInfo;
    public final TextView titleText;
    public final ImageView image;

    public ProgressHeaderBinding(RelativeLayout rootView, TextView captionText, ImageView icon, TextView titleText,
            TextView firstInfo, TextView secondInfo, RelativeLayout toolbarRoot, FrameBinding content,
            TextView thirdInfo, ProgressBar progressInfo, ImageView image, ImageView fifthInfo, TextView fourthInfo,
            RelativeLayout header) {
        // In variant 0, toolbarRoot and header are the two RelativeLayout dialog sections, and
        // progressInfo is the ProgressBar that both getLoader and getLoadingView return.
        variant = 0;
        this.rootView = rootView;
        this.captionText = captionText;
        this.icon = icon;
        this.titleText = titleText;
        this.firstInfo = firstInfo;
        this.secondInfo = secondInfo;
        this.toolbarRoot = toolbarRoot;
        this.content = content;
        this.thirdInfo = thirdInfo;
        this.progressInfo = progressInfo;
        this.image = image;
        this.fifthInfo = fifthInfo;
        this.fourthInfo = fourthInfo;
        this.header = header;
    }

    public ProgressHeaderBinding(FrameLayout rootView, ImageView icon, CollapsingToolbarLayout toolbarRoot,
            TextView captionText, TabPagerBinding header, InfoRowBinding firstInfo, InfoRowBinding secondInfo,
            InfoSectionBinding thirdInfo, InfoSectionBinding fourthInfo, InfoRowBinding fifthInfo,
            InfoRowBinding content, InfoSectionBinding progressInfo, TextView titleText, ImageView image) {
        // In variant 1, most of the info slots hold sub-bindings rather than views, so the variant
        // 0 getters that cast them to TextView, View or ProgressBar throw ClassCastException here.
        variant = 1;
        this.rootView = rootView;
        this.icon = icon;
        this.toolbarRoot = toolbarRoot;
        this.captionText = captionText;
        this.header = header;
        this.firstInfo = firstInfo;
        this.secondInfo = secondInfo;
        this.thirdInfo = thirdInfo;
        this.fourthInfo = fourthInfo;
        this.fifthInfo = fifthInfo;
        this.content = content;
        this.progressInfo = progressInfo;
        this.titleText = titleText;
        this.image = image;
    }

    /** Variant 0 (the packet deactivation dialog): its label, loader and first and second dialog sections. */
    public TextView getLabelOne() {
        return (TextView) thirdInfo;
    }

    /**
     * Returns the same object as getLoadingView, but typed as View.
     */
    public View getLoader() {
        return (View) progressInfo;
    }

    public TextView getNumberText() {
        return (TextView) firstInfo;
    }

    public android.widget.ProgressBar getLoadingView() {
        return (android.widget.ProgressBar) progressInfo;
    }

    /** Variant 0: the texts and the packet logo that the deactivation dialog's digest callbacks fill. */
    public TextView getLabelTwo() {
        // Searches rootView on each call instead of reading a field, and findViewById returns null
        // when the bound layout has no view with this id.
        return rootView.findViewById(com.belmenix.playnow.R.id.label_two);
    }

    public TextView getLabelThree() {
        return rootView.findViewById(com.belmenix.playnow.R.id.label_three);
    }

    public TextView getLabelFour() {
        return rootView.findViewById(com.belmenix.playnow.R.id.label_four);
    }

    public ImageView getLabelFive() {
        // The packet logo is found by id in the same way, so it is null if the layout lacks that
        // id.
        return rootView.findViewById(com.belmenix.playnow.R.id.deactivate_packet_view_11);
    }

    public View getFirstDialog() {
        return toolbarRoot;
    }

    public View getSecondDialog() {
        // header is a RelativeLayout in variant 0, but in variant 1 it holds a TabPagerBinding and
        // this cast fails.
        return (View) header;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (RelativeLayout) rootView;
            default:
                return (FrameLayout) rootView;
        }
    }
}

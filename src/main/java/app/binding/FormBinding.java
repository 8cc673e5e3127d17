/*
 * Binds three form-like layouts, told apart by variant: 0 is rooted in a CardView, 1 in a
 * FrameLayout (the search screen), and 2 in a ScrollView. The constructors store their arguments
 * in shared fields whose names do not match the widgets they hold in every variant. For example,
 * switchThree is a RecyclerView in variants 0 and 1 but a SwitchCompat in variant 2. The variant 1
 * getters cast the fields back to the types that the variant 1 constructor stores, and getRoot
 * returns rootView.
 */
package app.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import base.ViewBindingHolder;

public final class FormBinding implements ViewBindingHolder {
    // Layout this binding was built for; decides the type of the root view.
    public final int variant;
    /**
     * Declared as FrameLayout, which ScrollView and CardView both extend, so all three
     * constructors can store their root here.
     */
    public final FrameLayout rootView;
    public final Object fieldOne;
    public final Object fieldTwo;
    public final View image;
    public final View groupOne;
    public final Object groupTwo;
    public final View switchThree;
    public final View groupThree;
    public final TextView input;
    public final View switchOne;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final View switchTwo;
    public final View input_layout;
    public final TextView labelFour;

    /**
     * Variant 2 holds text inputs and SwitchCompat toggles with their labels, and here fieldOne
     * and fieldTwo hold plain TextViews.
     */
    public FormBinding(ScrollView rootView, EditText groupTwo, EditText groupThree, EditText input, EditText image,
            TextView labelOne, TextView labelTwo, SwitchCompat switchOne, SwitchCompat switchTwo, TextView labelThree,
            TextView labelFour, TextView fieldOne, TextView fieldTwo, SwitchCompat switchThree, TextView groupOne,
            SwitchCompat input_layout) {
        variant = 2;
        this.rootView = rootView;
        this.groupTwo = groupTwo;
        this.groupThree = groupThree;
        this.input = input;
        this.image = image;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.switchThree = switchThree;
        this.groupOne = groupOne;
        this.input_layout = input_layout;
    }

    public FormBinding(CardView rootView, TextView labelOne, TextView labelTwo, ImageView image,
            RecyclerView switchThree, TextView labelThree, TextView labelFour, TextView fieldOne, TextView fieldTwo,
            RecyclerView input_layout, TextView groupOne, TextView groupTwo, ImageView switchOne, TextView groupThree,
            ImageView switchTwo, TextView input) {
        variant = 0;
        this.rootView = rootView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.image = image;
        this.switchThree = switchThree;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.input_layout = input_layout;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.switchOne = switchOne;
        this.groupThree = groupThree;
        this.switchTwo = switchTwo;
        this.input = input;
    }

    /**
     * In variant 1, fieldOne and fieldTwo hold included ErrorLayoutBinding and FrameBinding
     * objects, groupTwo holds a TabPagerBinding, and switchTwo holds the FlexboxLayout that
     * getPacketsContainer returns.
     */
    public FormBinding(FrameLayout rootView, ErrorLayoutBinding fieldOne, FrameBinding fieldTwo, ImageView image,
            LinearLayout groupOne, TabPagerBinding groupTwo, RecyclerView switchThree, LinearLayout groupThree,
            AutoCompleteTextView input, FrameLayout switchOne, TextView labelOne, TextView labelTwo,
            TextView labelThree, FlexboxLayout switchTwo, LinearLayout input_layout, TextView labelFour) {
        variant = 1;
        this.rootView = rootView;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.image = image;
        this.groupOne = groupOne;
        this.groupTwo = groupTwo;
        this.switchThree = switchThree;
        this.groupThree = groupThree;
        this.input = input;
        this.switchOne = switchOne;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.switchTwo = switchTwo;
        this.input_layout = input_layout;
        this.labelFour = labelFour;
    }

    /** Variant 1 (the search screen): its packet name and packets container, result list and title. */
    public TextView getPacketName() {
        return labelThree;
    }

    public android.view.ViewGroup getPacketsContainer() {
        // The cast to ViewGroup succeeds for the FlexboxLayout of variant 1 but fails for variants
        // 0 and 2, where switchTwo is an ImageView or a SwitchCompat.
        return (android.view.ViewGroup) switchTwo;
    }

    public androidx.recyclerview.widget.RecyclerView getRecycler() {
        // switchThree is a RecyclerView in variants 0 and 1, so this cast also works for variant
        // 0, but the SwitchCompat of variant 2 throws ClassCastException.
        return (androidx.recyclerview.widget.RecyclerView) switchThree;
    }

    public TextView getTitle() {
        return labelFour;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return (CardView) rootView;
            case 1:
                // The root of variant 1 is a plain FrameLayout, which already matches the field
                // type, so no cast is applied.
                return rootView;
            default:
                return (ScrollView) rootView;
        }
    }
}

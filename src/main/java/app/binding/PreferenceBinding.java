/*
 * Exposes the views of two different layouts through one shared set of fields. One constructor
 * takes a linear-layout screen with switches and sets layoutKind to 0. The other takes a
 * scroll-view form of edit and text fields and sets layoutKind to 1. Field names need not match
 * either layout; valueText, for example, holds a SwitchCompat in the first and a plain text view
 * in the second.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;

public final class PreferenceBinding
implements ViewBinding {

	public final TextView summaryText;

	public final View second;

	public final int layoutKind;

	public final ViewGroup container;

	public final View first;

	public final TextView valueText;

	public final View third;

	public final EditText inputField;

	public final TextView hintText;

	public final View footerView;

	public PreferenceBinding( LinearLayout container, LinearLayout layoutContainer, ImageView iconView,
			TextView textView, SwitchCompat switchCompat, LinearLayout valueLayout, SwitchCompat secondSwitch,
			EditText inputField, View footerView ){
		layoutKind = 0;
		this.container = container;
		this.first = layoutContainer;
		this.third = iconView;
		this.hintText = textView;
		this.valueText = switchCompat;
		this.second = valueLayout;
		this.summaryText = secondSwitch;
		this.inputField = inputField;
		this.footerView = footerView;
	}

	public PreferenceBinding( NestedScrollView container, EditText inputField, EditText primaryEdit, TextView nameText,
			TextView infoForm, TextView primaryView, TextView mobileText, TextView buisenessText,
			EditText extendEditWeb ){
		layoutKind = 1;
		this.container = container;
		this.inputField = inputField;
		this.first = primaryEdit;
		this.hintText = nameText;
		this.second = infoForm;
		this.third = primaryView;
		this.valueText = mobileText;
		this.summaryText = buisenessText;
		this.footerView = extendEditWeb;
	}

	@Override
	public final View getRoot(){
		// layoutKind is final and set only by the two constructors, so each cast matches the type
		// that was stored in container and cannot fail. Kind 0 is the linear layout, and anything
		// else is the scroll view.
		switch ( layoutKind ){
			case 0:
				return (LinearLayout) container;
			default:
				return (NestedScrollView) container;
		}
	}
}

/*
 * Pairs a root linear layout with a container layout and a mode number. getRoot returns the root
 * for every mode, so the stored mode does not change it. DetailBinding passes one layout as both.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearBinding
implements ViewBinding {

	public final int layoutKind;

	public final LinearLayout rootLayout;

	public final LinearLayout containerLayout;

	public LinearBinding( LinearLayout rootLayout, LinearLayout linearLayout, int mode ){
		this.layoutKind = mode;
		this.rootLayout = rootLayout;
		this.containerLayout = linearLayout;
	}

	@Override
	public final View getRoot(){
		switch ( layoutKind ){
			case 0:
				return rootLayout;
			case 1:
				return rootLayout;
			case 2:
				return rootLayout;
			default:
				return rootLayout;
		}
	}
}

/*
 * Holds a relative layout and an image view as a binding. The constructor stores both with a mode
 * number, and getRoot returns the layout whatever that mode is.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ProfileBinding
implements base.ViewBindingHolder {

	public final int layoutKind;

	public final RelativeLayout rootLayout;

	public final ImageView imageView;

	public ProfileBinding( RelativeLayout rootLayout, ImageView imageArea, int mode ){
		this.layoutKind = mode;
		this.rootLayout = rootLayout;
		this.imageView = imageArea;
	}

	@Override
	public final View getRoot(){
		switch ( layoutKind ){
			case 0:
				return rootLayout;
			default:
				return rootLayout;
		}
	}
}

/*
 * Checks that an already-inflated view holds a fixed set of image and text children, then wraps
 * that view as a view binding whose root is the view itself. bind sets id to each child's id
 * before looking it up, so the single throw after the nested chain names the first absent child.
 * The children are only checked for presence; the binding keeps just the root layout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ContentBinding
implements ViewBinding {

	/**
	 * Set from the constructor's mode. bind always passes 0, and getRoot returns rootLayout for
	 * every value.
	 */
	public final int layoutKind;

	public final LinearLayout rootLayout;

	public static ContentBinding bind( View view ){
		int id = 2131361909;
		if ( ( (ImageView) ViewBindings.findChildViewById( view, 2131361909 ) ) != null ){
			id = 2131361910;
			if ( ( (ImageView) ViewBindings.findChildViewById( view, 2131361910 ) ) != null ){
				id = 2131361911;
				if ( ( (ImageView) ViewBindings.findChildViewById( view, 2131361911 ) ) != null ){
					id = 2131361912;
					if ( ( (ImageView) ViewBindings.findChildViewById( view, 2131361912 ) ) != null ){
						id = 2131361993;
						if ( ( (TextView) ViewBindings.findChildViewById( view, 2131361993 ) ) != null ){
							id = 2131362151;
							if ( ( (TextView) ViewBindings.findChildViewById( view, 2131362151 ) ) != null ){
								id = 2131362424;
								if ( ( (TextView) ViewBindings.findChildViewById( view, 2131362424 ) ) != null ){
									id = 2131362425;
									if ( ( (TextView) ViewBindings.findChildViewById( view, 2131362425 ) ) != null ){
										id = 2131362884;
										if ( ( (ImageView) ViewBindings.findChildViewById( view, 2131362884 ) ) != null ){
											id = 2131362953;
											if ( ( (TextView) ViewBindings.findChildViewById( view, 2131362953 ) ) != null ){
												id = 2131363112;
												if ( ( (TextView) ViewBindings.findChildViewById( view, 2131363112 ) ) != null ){
													// Reached only when all eleven lookups succeed. The
													// cast throws ClassCastException if the root is not
													// a LinearLayout.
													return new ContentBinding( (LinearLayout) view, 0 );
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Example: if the first four images are found but the first text child is not, id still
		// holds that text child's id here, so the message names its resource.
		throw new NullPointerException( "Missing required view with ID: ".concat( view.getResources().getResourceName( id ) ) );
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

	public ContentBinding( LinearLayout rootLayout, int mode ){
		this.layoutKind = mode;
		this.rootLayout = rootLayout;
	}
}

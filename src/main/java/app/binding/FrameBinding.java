package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding around a FrameLayout root and a content frame.
 */
public final class FrameBinding
implements base.ViewBindingHolder {

	public final int layoutKind;

	public final FrameLayout rootFrame;

	public final FrameLayout contentFrame;

	public FrameBinding( FrameLayout rootFrame, FrameLayout contentFrame, int mode ){
		this.layoutKind = mode;
		this.rootFrame = rootFrame;
		this.contentFrame = contentFrame;
	}

	/** The content frame, as the progress overlays read it. */
	public FrameLayout getProgressCircle(){
		return contentFrame;
	}

	/** The content frame, as the list screens' loading layout reads it. */
	public FrameLayout getDataLoadingLayout(){
		return contentFrame;
	}

	/**
	 * Uses the view as both root and content frame, with mode 1.
	 */
	public static FrameBinding bind( View view ){
		return new FrameBinding( (FrameLayout) view, (FrameLayout) view, 1 );
	}

	/**
	 * Every mode returns rootFrame.
	 */
	@Override
	public final View getRoot(){
		switch ( layoutKind ){
			case 0:
				return rootFrame;
			case 1:
				return rootFrame;
			case 2:
				return rootFrame;
			default:
				return rootFrame;
		}
	}
}

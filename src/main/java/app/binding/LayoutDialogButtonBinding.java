package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

/** Binding of the one-button dialog layout: its card root and the OK button. */
public final class LayoutDialogButtonBinding implements ViewBinding {

    /** Number of views the layout was checked for when bound. */
    public final int viewCount;

    public final View rootView;

    public final Button buttonOk;

    public LayoutDialogButtonBinding(int viewCount, View rootView, Button buttonOk) {
        this.viewCount = viewCount;
        this.rootView = rootView;
        this.buttonOk = buttonOk;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

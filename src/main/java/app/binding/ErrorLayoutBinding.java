package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/**
 * Binding of an error layout: its root and the text that shows the error. The root may be the
 * text itself (kind 1) or a layout holding it (kind 0).
 */
public final class ErrorLayoutBinding implements ViewBinding {

    public final int kind;

    public final View rootView;

    public final TextView errorText;

    public ErrorLayoutBinding(View rootView, TextView errorText, int kind) {
        this.kind = kind;
        this.rootView = rootView;
        this.errorText = errorText;
    }

    /** A TextView root is its own error text; any other root holds one with id error_text. */
    public static ErrorLayoutBinding bind(View view) {
        if (view instanceof TextView) {
            return new ErrorLayoutBinding(view, (TextView) view, 1);
        }
        return new ErrorLayoutBinding(view, (TextView) view.findViewById(R.id.error_text), 0);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

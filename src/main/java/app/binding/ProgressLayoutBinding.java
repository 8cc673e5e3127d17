package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/** Binding of a progress layout: its root and the spinning progress circle. */
public final class ProgressLayoutBinding implements ViewBinding {

    public final View rootView;

    public final ProgressBar progressCircle;

    public ProgressLayoutBinding(View rootView, ProgressBar progressCircle) {
        this.rootView = rootView;
        this.progressCircle = progressCircle;
    }

    /** A ProgressBar root is its own circle; any other root holds one with id progress_circle. */
    public static ProgressLayoutBinding bind(View view) {
        if (view instanceof ProgressBar) {
            return new ProgressLayoutBinding(view, (ProgressBar) view);
        }
        return new ProgressLayoutBinding(view, (ProgressBar) view.findViewById(R.id.progress_circle));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

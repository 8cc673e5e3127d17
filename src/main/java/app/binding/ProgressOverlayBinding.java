/*
 * Wraps an inflated overlay view: bind resolves the progress circle once by id, so callers read
 * the field instead of searching the tree.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of an included progress overlay: its root and the progress circle.
 */
public final class ProgressOverlayBinding implements ViewBinding {

    public final View rootView;
    public final ProgressBar progressCircle;

    private ProgressOverlayBinding(View rootView) {
        this.rootView = rootView;
        // Null when nothing under the root has this id.
        this.progressCircle = rootView.findViewById(R.id.progress_circle);
    }

    public static ProgressOverlayBinding bind(View rootView) {
        return new ProgressOverlayBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

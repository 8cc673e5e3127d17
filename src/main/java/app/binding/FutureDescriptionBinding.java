package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Binding of the future programme's description: the collapsing header and the record, reminder
 * and watch-from-start buttons (in the order of their ids).
 */
public final class FutureDescriptionBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final TextView recordButton;
    public final TextView reminderButton;
    public final TextView watchFromStartButton;

    public FutureDescriptionBinding(FrameLayout rootView, CollapsingToolbarLayout collapsingToolbar,
            TextView recordButton, TextView reminderButton, TextView watchFromStartButton) {
        this.rootView = rootView;
        this.collapsingToolbar = collapsingToolbar;
        this.recordButton = recordButton;
        this.reminderButton = reminderButton;
        this.watchFromStartButton = watchFromStartButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

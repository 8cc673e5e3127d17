package app.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included waiting (loading) state; only its root is read.
 */
public final class WaitingStateBinding implements ViewBinding {

    public final View rootView;


    private WaitingStateBinding(View rootView) {
        this.rootView = rootView;

    }

    public static WaitingStateBinding bind(View rootView) {
        return new WaitingStateBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

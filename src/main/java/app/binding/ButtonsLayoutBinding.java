package app.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the player's included button column; only its root is read.
 */
public final class ButtonsLayoutBinding implements ViewBinding {

    public final View rootView;


    private ButtonsLayoutBinding(View rootView) {
        this.rootView = rootView;

    }

    public static ButtonsLayoutBinding bind(View rootView) {
        return new ButtonsLayoutBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

package app.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of an included player panel: its root and the brightness bar in it (null when absent).
 */
public final class BindingHolder implements ViewBinding {

    public final View rootView;
    public final View brightnessSeekbar;

    private BindingHolder(View rootView) {
        this.rootView = rootView;
        this.brightnessSeekbar = rootView.findViewById(R.id.brightness_seekbar);
    }

    public static BindingHolder bind(View rootView) {
        return new BindingHolder(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

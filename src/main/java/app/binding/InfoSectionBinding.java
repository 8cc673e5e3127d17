package app.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of an included information section; only its root is read.
 */
public final class InfoSectionBinding implements ViewBinding {

    public final View rootView;


    private InfoSectionBinding(View rootView) {
        this.rootView = rootView;

    }

    public static InfoSectionBinding bind(View rootView) {
        return new InfoSectionBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

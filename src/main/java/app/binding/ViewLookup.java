package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** Finds a layout's views while binding it. */
public final class ViewLookup {

    private ViewLookup() {
    }

    /** The view with the id below one of the root's direct children, or null. */
    public static View findChild(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /** Same as findChild, under the name the generated bindings use. */
    public static View findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}

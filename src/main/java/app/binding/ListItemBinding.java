package app.binding;

import android.view.View;

import base.ViewBindingHolder;

/** An included section that the enclosing binding holds as a whole; only its root is read. */
public final class ListItemBinding implements ViewBindingHolder {

    public final View rootView;

    public ListItemBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Pairs a root FrameLayout with one nested BindingHolder for the content inside it, and getRoot
 * returns the frame as the root view of the binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import base.ViewBindingHolder;

public final class FrameContentBinding implements ViewBindingHolder {
    public final FrameLayout rootView;
    public final BindingHolder content;

    public FrameContentBinding(FrameLayout rootView, BindingHolder content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}

package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.ViewBindingHolder;

/**
 * A small header section: its root, an icon (a view or a nested binding), a content view and a
 * text. kind records which layout it was built for (10: the detail screen's side panel header).
 */
public final class HeaderBinding implements ViewBindingHolder {

    public final int kind;
    public final ViewGroup rootView;
    public final Object icon;
    public final View content;
    public final TextView text;

    public HeaderBinding(ViewGroup rootView, Object icon, View content, TextView text, int kind) {
        this.kind = kind;
        this.rootView = rootView;
        this.icon = icon;
        this.content = content;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

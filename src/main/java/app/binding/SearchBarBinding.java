package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingHolder;

/**
 * Every variant has the same field types and a RelativeLayout root, so getRoot returns rootView
 * whatever the value. The variant only records which layout produced the views.
 */
public final class SearchBarBinding implements ViewBindingHolder {
    // Layout this binding was built for.
    public final int variant;
    public final RelativeLayout rootView;
    public final TextView title;
    public final RelativeLayout toolbarRow;
    public final FrameBinding items;
    public final RecyclerView recycler;
    public final LinearLayout bottomBar;
    public final EditText searchInput;
    public final RelativeLayout footer;

    public SearchBarBinding(RelativeLayout rootView, TextView title, RelativeLayout toolbarRow, FrameBinding items,
            RecyclerView recycler, LinearLayout bottomBar, EditText searchInput, RelativeLayout footer, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.title = title;
        this.toolbarRow = toolbarRow;
        this.items = items;
        this.recycler = recycler;
        this.bottomBar = bottomBar;
        this.searchInput = searchInput;
        this.footer = footer;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}

/*
 * Holds the root CoordinatorLayout of one layout together with its RecyclerView and Toolbar. The
 * constructor stores them, and getRoot returns the coordinator as the root view of the binding.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingHolder;

public final class CoordinatorToolbarBinding implements ViewBindingHolder {
    public final CoordinatorLayout rootView;
    public final RecyclerView recycler;
    public final Toolbar toolbar;

    public CoordinatorToolbarBinding(CoordinatorLayout rootView, RecyclerView recycler, Toolbar toolbar) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}

/*
 * Binds the favourite channels list screen. inflate inflates the layout, finds each child by id,
 * wraps the progress include in a FrameBinding, and then fills three non-final fields after
 * construction. The constructor takes variant from the caller, and getRoot returns rootView for
 * every value.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.ViewBindingHolder;

import com.belmenix.playnow.R;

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
    /**
     * Not final because inflate sets these fields after the constructor runs, so a binding built
     * directly through the constructor leaves them null.
     */
    public TextView confirmButton;
    public View content;
    public TextView searchInfo;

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

    /** The favourite channels list screen (layout fragment_favourite_live_list). */
    public static SearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true and parent is non-null, inflate returns parent itself, so
        // the cast and the lookups below run on parent rather than on the newly inflated layout
        // alone.
        View view = inflater.inflate(R.layout.fragment_favourite_live_list, parent, attachToParent);
        // The progress include is wrapped by FrameBinding.bind, and the last argument fixes
        // variant 0.
        SearchBarBinding binding = new SearchBarBinding((RelativeLayout) view,
                view.findViewById(R.id.favourite_live_title), view.findViewById(R.id.favourite_live_toolbar_row),
                FrameBinding.bind(view.findViewById(R.id.favourite_live_progress)),
                view.findViewById(R.id.favourite_live_recycler), view.findViewById(R.id.favourite_live_bottom_bar),
                view.findViewById(R.id.favourite_live_search_input), view.findViewById(R.id.favourite_live_content), 0);
        binding.confirmButton = view.findViewById(R.id.favourite_live_confirm_button);
        // content refers to the same view as footer, the favourite_live_content container, under a
        // second name.
        binding.content = binding.footer;
        binding.searchInfo = view.findViewById(R.id.favourite_live_search_info);
        return binding;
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

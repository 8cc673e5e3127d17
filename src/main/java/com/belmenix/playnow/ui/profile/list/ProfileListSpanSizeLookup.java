/*
 * Gives GridLayoutManager the span size of each position for one of two screens, chosen by kind.
 * Kind 0 reads the item count of the ProfileListFragment adapter, and any other kind reads the
 * view type from the SearchFragment results adapter. The one-argument constructor chooses kind 0.
 * The fragment is cast on every call, so its type must match the kind.
 */
package com.belmenix.playnow.ui.profile.list;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.fragment.app.Fragment;

import com.belmenix.playnow.ui.search.SearchFragment;

public final class ProfileListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int kind;
    public final Fragment fragment;

    @Override
    public final int getSpanSize(int position) {
        // Both branches query the fragment's adapter on each call and cache nothing, so the sizes
        // follow the adapter's current contents at layout time.
        switch ((this.kind)) {
            case 0:
                // By adapter.getItemCount(): 2 gives 2 at positions 0 and 1; 3 gives 2 at position 2; 4 gives
                // 2 at 2 and 3; 5 or more gives 2 at 4.
                return (((ProfileListFragment) fragment).adapter.getItemCount() == 3 && position == 2) || (((ProfileListFragment) fragment).adapter.getItemCount() == 4 && position == 3) || (((ProfileListFragment) fragment).adapter.getItemCount() == 4 && position == 2) || ((((ProfileListFragment) fragment).adapter.getItemCount() == 2 && position == 1) || ((((ProfileListFragment) fragment).adapter.getItemCount() == 2 && position == 0) || (((ProfileListFragment) fragment).adapter.getItemCount() >= 5 && position == 4))) ? 2 : 1;
            default:
                // Any other kind: result 6 from resultsAdapter.getItemViewType gives 1, anything else 2.
                return ((SearchFragment) fragment).getResultsAdapter().getItemViewType(position) == 6 ? 1 : 2;
        }
    }

    /**
     * Defaults kind to 0, which selects the profile-list branch based on item count.
     */
    public ProfileListSpanSizeLookup(Fragment fragment) {
        this(fragment, 0);
    }

    public ProfileListSpanSizeLookup(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

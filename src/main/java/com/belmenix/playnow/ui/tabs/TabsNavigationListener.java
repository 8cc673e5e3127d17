/*
 * Forwards bottom navigation selections to TabsFragment.onTabItemSelected by menu item id. The
 * boolean it returns tells NavigationBarView whether to show the item as selected.
 */
package com.belmenix.playnow.ui.tabs;

public final class TabsNavigationListener implements com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener,
        com.google.android.material.navigation.NavigationBarView.OnItemReselectedListener {
    public final TabsFragment fragment;

    public TabsNavigationListener(TabsFragment tabsFragment) {
        this.fragment = tabsFragment;
    }

    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        return fragment.onTabItemSelected(item.getItemId());
    }

    /** A tab chosen again stays as it is. */
    @Override
    public void onNavigationItemReselected(android.view.MenuItem item) {
    }
}

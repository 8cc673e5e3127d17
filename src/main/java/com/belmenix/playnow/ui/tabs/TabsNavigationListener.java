package com.belmenix.playnow.ui.tabs;

/**
 * Keeps the TabsFragment given at construction; the field is final and never reassigned.
 */
public final class TabsNavigationListener implements com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener,
        com.google.android.material.navigation.NavigationBarView.OnItemReselectedListener {
    public final TabsFragment fragment;

    public TabsNavigationListener(TabsFragment tabsFragment) {
        this.fragment = tabsFragment;
    }
}

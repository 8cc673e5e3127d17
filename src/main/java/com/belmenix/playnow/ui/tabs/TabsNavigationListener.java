package com.belmenix.playnow.ui.tabs;

/**
 * Keeps the TabsFragment given at construction; the field is final and never reassigned.
 */
public final class TabsNavigationListener implements com.google.android.material.navigation.j_2,
        com.google.android.material.navigation.i_2 {
    public final TabsFragment fragment;

    public TabsNavigationListener(TabsFragment tabsFragment) {
        this.fragment = tabsFragment;
    }
}

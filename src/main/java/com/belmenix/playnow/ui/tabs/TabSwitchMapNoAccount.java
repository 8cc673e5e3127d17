/*
 * Numbers the tabs without an ACCOUNT entry: MAIN 1, TV 2, VIDEO 3, SEARCH 4. So SEARCH is 4 here
 * rather than 5, and ACCOUNT's slot stays 0, matching no case.
 */
package com.belmenix.playnow.ui.tabs;

public abstract class TabSwitchMapNoAccount {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$tabs$Tab;

    static {
        int[] is = new int[Tab.values().length];
        try {
            is[Tab.MAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Tab.TV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Tab.VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[Tab.SEARCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$tabs$Tab = is;
    }
}

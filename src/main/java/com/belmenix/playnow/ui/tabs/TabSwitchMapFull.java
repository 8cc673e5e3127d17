/*
 * Fills the same numbers as TabSwitchMap: MAIN 1, TV 2, VIDEO 3, ACCOUNT 4, SEARCH 5. New int
 * arrays start at 0, so a constant whose store is skipped reads 0 and matches no case; editing one
 * table leaves the other as it is.
 */
package com.belmenix.playnow.ui.tabs;

public abstract class TabSwitchMapFull {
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
            is[Tab.ACCOUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[Tab.SEARCH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$tabs$Tab = is;
    }
}

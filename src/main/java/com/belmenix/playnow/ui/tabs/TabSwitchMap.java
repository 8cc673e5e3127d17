/*
 * Maps each Tab ordinal to a case number in declaration order: MAIN 1, TV 2, VIDEO 3, ACCOUNT 4,
 * SEARCH 5. Each store is wrapped, so a constant missing at runtime raises NoSuchFieldError, which
 * is ignored, and its slot stays 0.
 */
package com.belmenix.playnow.ui.tabs;

public abstract class TabSwitchMap {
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

package com.belmenix.playnow.ui.main.main;

import java.util.List;


public abstract class MainScreenIds {
    public static final MainCompanion Companion = new MainCompanion();
    /**
     * Three fixed ids in this order, built once when the class loads.
     */
    public static final List defaultIds = kotlin.collections.CollectionsKt.listOf(new Long[]{15941080L, 16829955L, 23786292L});

    /** The lives hidden from Apollo subscribers: the same list. */
    public static final List apolloExcludedIds = defaultIds;
}

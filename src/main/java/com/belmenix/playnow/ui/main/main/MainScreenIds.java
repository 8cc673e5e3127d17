package com.belmenix.playnow.ui.main.main;

import java.util.List;

import kotlin.collections.m_2;

public abstract class MainScreenIds {
    public static final MainCompanion Companion = new MainCompanion();
    /**
     * Three fixed ids in this order, built once when the class loads.
     */
    public static final List defaultIds = m_2.H(new Long[]{15941080L, 16829955L, 23786292L});
}

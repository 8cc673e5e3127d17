package com.belmenix.playnow.ui.common.details.product.vod;

/**
 * The type of VodFragment's companion (as ScreenFactory reads it); it has no members.
 */
public interface VodDetailsHelper {}

package com.belmenix.playnow.ui.common.details.product.tvod;

/**
 * The type of TvodFragment's companion (as ScreenFactory reads it); it has no members.
 */
public interface TvodProductViewState {}

package com.belmenix.playnow.ui.common.details.product.tvod;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public final class TvodProductViewState {}

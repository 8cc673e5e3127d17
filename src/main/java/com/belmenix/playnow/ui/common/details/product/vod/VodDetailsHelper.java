package com.belmenix.playnow.ui.common.details.product.vod;

/**
 * Final and has no members, so it holds no state and cannot be subclassed.
 */
public final class VodDetailsHelper {}

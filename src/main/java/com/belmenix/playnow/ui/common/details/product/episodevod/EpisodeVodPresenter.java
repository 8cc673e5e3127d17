package com.belmenix.playnow.ui.common.details.product.episodevod;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public final class EpisodeVodPresenter {}

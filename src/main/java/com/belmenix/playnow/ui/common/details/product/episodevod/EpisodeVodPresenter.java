package com.belmenix.playnow.ui.common.details.product.episodevod;

/**
 * The type of EpisodeVodFragment's companion (as ScreenFactory reads it); it has no members.
 */
public interface EpisodeVodPresenter {}

package com.belmenix.playnow.ui.cast.settings;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public final class CastSettingsViewState {}

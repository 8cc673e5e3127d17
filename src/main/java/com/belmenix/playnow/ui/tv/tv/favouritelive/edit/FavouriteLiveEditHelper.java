/*
 * Declares an empty final class; it holds no state or behaviour.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit;

public final class FavouriteLiveEditHelper {}

/*
 * Defines a two-value enum, CREATE or EDIT, choosing a fragment mode.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive;

public enum FavouriteLiveFragmentType {
    CREATE,
    EDIT
}

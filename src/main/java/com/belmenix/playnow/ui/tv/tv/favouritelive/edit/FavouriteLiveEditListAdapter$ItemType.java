/*
 * Enumerates five row kinds: two headers, two list kinds and an empty-info row.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.edit;

public enum FavouriteLiveEditListAdapter$ItemType {
    HEADER_FAV_LIVES,
    FAV_LIVES,
    HEADER_OTHER_LIVES,
    OTHER_LIVES,
    EMPTY_INFO
}

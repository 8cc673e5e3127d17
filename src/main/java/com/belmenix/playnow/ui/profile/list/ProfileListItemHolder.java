package com.belmenix.playnow.ui.profile.list;

/**
 * Empty final class with no fields and no methods.
 */
public final class ProfileListItemHolder {
}

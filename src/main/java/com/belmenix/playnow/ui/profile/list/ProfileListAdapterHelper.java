package com.belmenix.playnow.ui.profile.list;

/**
 * Declares no members; instances carry no state and add no behaviour.
 */
public final class ProfileListAdapterHelper {
}

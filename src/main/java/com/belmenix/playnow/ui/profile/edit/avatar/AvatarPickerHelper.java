package com.belmenix.playnow.ui.profile.edit.avatar;

/**
 * No fields or methods are declared, so it holds no state.
 */
public final class AvatarPickerHelper {
}

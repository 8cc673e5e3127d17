/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.profile.edit;

public final class ProfileEditFormHolder {
}

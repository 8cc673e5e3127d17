/*
 * Declares an empty final class with no members of any kind.
 */
package com.belmenix.playnow.ui.cast;

public final class CastNavigator {}

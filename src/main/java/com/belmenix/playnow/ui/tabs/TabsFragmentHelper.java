/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.tabs;

public final class TabsFragmentHelper {
}

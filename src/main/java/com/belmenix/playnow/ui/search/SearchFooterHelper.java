/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.search;

public final class SearchFooterHelper {
}

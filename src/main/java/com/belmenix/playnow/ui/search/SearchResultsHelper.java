package com.belmenix.playnow.ui.search;

/**
 * No fields or methods are declared, so instances hold no state.
 */
public final class SearchResultsHelper {
}

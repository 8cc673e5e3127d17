/*
 * An empty final class; it declares no fields or methods.
 */
package com.belmenix.playnow.ui.search;

public final class SearchQueryState {
}

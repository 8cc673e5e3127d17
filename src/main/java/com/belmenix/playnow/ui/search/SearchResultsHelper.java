package com.belmenix.playnow.ui.search;

/**
 * The search screen's channel row; its state and rows come from SearchChannelsAdapter.
 */
public final class SearchResultsHelper extends SearchChannelsAdapter {
}

/*
 * Declares an empty final class with no members or behavior.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod;

public final class VodCatalogNavigator {}

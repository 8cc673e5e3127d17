/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.belmenix.playnow.ui.tv.tv;

public final class TvPageBinder {
}

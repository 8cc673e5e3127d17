/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.belmenix.playnow.ui.tv;

public final class TvChannelViewHolderBase {
}

/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public final class ChannelListState {
}

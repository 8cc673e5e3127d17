/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public final class ChannelListBinder {
}

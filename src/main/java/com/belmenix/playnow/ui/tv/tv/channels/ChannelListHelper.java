/*
 * An empty final class; it declares no fields or methods.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public final class ChannelListHelper {
}

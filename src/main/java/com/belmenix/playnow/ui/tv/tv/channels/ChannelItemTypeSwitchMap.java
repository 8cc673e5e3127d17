/*
 * Maps ChannelListAdapter.ItemType ordinals to case numbers: HEADER 1, CHANNEL_HEADER 2, CHANNEL
 * 3, CATEGORY_HEADER 4, HEADER_ACCOUNT 5. A type that is not listed, or whose store throws
 * NoSuchFieldError, keeps 0. CHANNEL is 3 here but 1 in ChannelItemTypeSingleSwitchMap, so the two
 * tables are not interchangeable.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public abstract class ChannelItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$tv$tv$channels$ChannelListAdapter$ItemType;

    static {
        int[] is = new int[ChannelListAdapter.ItemType.values().length];
        try {
            is[ChannelListAdapter.ItemType.HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ChannelListAdapter.ItemType.CHANNEL_HEADER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ChannelListAdapter.ItemType.CHANNEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[ChannelListAdapter.ItemType.CATEGORY_HEADER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[ChannelListAdapter.ItemType.HEADER_ACCOUNT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$tv$tv$channels$ChannelListAdapter$ItemType = is;
    }
}

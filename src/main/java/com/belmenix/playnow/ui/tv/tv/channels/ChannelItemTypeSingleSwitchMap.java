/*
 * A switch table over ChannelListAdapter.ItemType with one entry: CHANNEL is case 1, and every
 * other type keeps 0 and matches no case.
 */
package com.belmenix.playnow.ui.tv.tv.channels;

public abstract class ChannelItemTypeSingleSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$tv$tv$channels$ChannelListAdapter$ItemType;

    static {
        int[] is = new int[ChannelListAdapter.ItemType.values().length];
        try {
            is[ChannelListAdapter.ItemType.CHANNEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$tv$tv$channels$ChannelListAdapter$ItemType = is;
    }
}

package com.belmenix.playnow.ui.tv.tv.channels;

import items.BEpgAvailabilityChecker;

import app.list2.ListItem;

/**
 * Item equality is left to BEpgAvailabilityChecker.areItemsEqual and cannot be overridden by
 * subclasses.
 */
public abstract class ChannelItem implements ListItem {
    @Override
    public final boolean itemEquals(ListItem other) {
        return BEpgAvailabilityChecker.areItemsEqual(this, other);
    }
}

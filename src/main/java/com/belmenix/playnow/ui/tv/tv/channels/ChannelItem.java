package com.belmenix.playnow.ui.tv.tv.channels;

import app.util.BEpgAvailabilityChecker;

import app.list2.ListItem;

/**
 * Item equality is left to BEpgAvailabilityChecker.itemsMatch and cannot be overridden by
 * subclasses.
 */
public abstract class ChannelItem implements ListItem {
    @Override
    public final boolean itemEquals(ListItem other) {
        return BEpgAvailabilityChecker.itemsMatch(this, other);
    }
}

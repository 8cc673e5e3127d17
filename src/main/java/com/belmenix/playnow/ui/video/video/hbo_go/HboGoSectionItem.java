package com.belmenix.playnow.ui.video.video.hbo_go;

import app.util.BEpgAvailabilityChecker;

import app.list2.ListItem;

import com.belmenix.playnow.api.v2.common.dto.Section;

public abstract class HboGoSectionItem implements ListItem {
    public abstract Section getSection();

    /**
     * Final, so every subclass compares items through BEpgAvailabilityChecker.itemsMatch and
     * cannot substitute its own equality.
     */
    @Override
    public final boolean itemEquals(ListItem other) {
        return BEpgAvailabilityChecker.itemsMatch(this, other);
    }
}

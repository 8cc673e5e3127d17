/*
 * Wraps one AvatarDto as a list item whose selected flag starts false and can be changed. Its id
 * comes from the avatar, and equality is left to BEpgAvailabilityChecker.areItemsEqual.
 */
package com.belmenix.playnow.ui.profile.edit.avatar;

import com.belmenix.playnow.api.v2.subscriber.dto.AvatarDto;

import items.BEpgAvailabilityChecker;

import app.list2.ListItem;

public final class AvatarItem implements ListItem {
    public final AvatarDto avatar;
    public boolean selected;

    public AvatarItem(AvatarDto avatar) {
        this.avatar = avatar;
        selected = false;
    }

    @Override
    public final Object getId() {
        AvatarDto avatar = this.avatar;
        // When there is no avatar, the id falls back to 0L instead of throwing.
        return avatar != null ? avatar.getId() : 0L;
    }

    @Override
    public final boolean itemEquals(ListItem other) {
        return BEpgAvailabilityChecker.areItemsEqual(this, other);
    }
}

package com.belmenix.playnow.player.renderer;

import app.callbacks2.TrackTypeMapper;

import com.belmenix.playnow.api.v2.common.dto.EntityType;
import com.belmenix.playnow.api.v2.common.dto.Video;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Ordinals follow declaration order: LiveOrEpg is 0, Other is 1.
 */
public enum VideoTrackType {
    LiveOrEpg,
    Other;

    private static final EnumEntries<VideoTrackType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final TrackTypeMapper Companion = new TrackTypeMapper();

    private VideoTrackType() {
    }

    /** The track type for a played video of [type]; see TrackTypeMapper. */
    public static VideoTrackType fromVideoType(Video.Type type) {
        return TrackTypeMapper.fromVideoType(type);
    }

    /** The track type for content of [entityType]; see TrackTypeMapper. */
    public static VideoTrackType fromEntityType(EntityType entityType) {
        return TrackTypeMapper.fromEntityType(entityType);
    }
}

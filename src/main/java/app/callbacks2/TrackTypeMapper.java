/*
 * Maps a video type or an entity type onto the two-way VideoTrackType split, LiveOrEpg versus
 * Other. Null input and every constant not listed fall to Other.
 */
package app.callbacks2;

import com.belmenix.playnow.api.v2.common.dto.EntityType;
import com.belmenix.playnow.api.v2.common.dto.Video;
import com.belmenix.playnow.player.renderer.VideoTrackType;

public final class TrackTypeMapper {
    public static VideoTrackType fromVideoType(Video.Type type) {
        if (type == null) {
            return VideoTrackType.Other;
        }

        switch (type) {
            case LIVE:
            case EPG_ITEM:
            case RECORDING:
                return VideoTrackType.LiveOrEpg;
        }

        return VideoTrackType.Other;
    }

    public static VideoTrackType fromEntityType(EntityType entityType) {
        if (entityType == null) {
            return VideoTrackType.Other;
        }

        // The entity mapping adds the two ingest variants but has no RECORDING case, while the
        // video mapping counts RECORDING as LiveOrEpg.
        switch (entityType) {
            case LIVE:
            case LIVE_INGEST:
            case EPG_ITEM:
            case EPG_ITEM_INGEST:
                return VideoTrackType.LiveOrEpg;
        }

        return VideoTrackType.Other;
    }
}

/*
 * Lookup table that turns Video.Type into switch case numbers: EPG_ITEM becomes 1, LIVE becomes 2,
 * and every other type keeps the default 0.
 */
package app.player;

import com.belmenix.playnow.api.v2.common.dto.Video;

public abstract class VideoTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Video$Type;

    static {
        int[] iArr = new int[Video.Type.values().length];
        iArr[Video.Type.EPG_ITEM.ordinal()] = 1;
        iArr[Video.Type.LIVE.ordinal()] = 2;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Video$Type = iArr;
    }
}

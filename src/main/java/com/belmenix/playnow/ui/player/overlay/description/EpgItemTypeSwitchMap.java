/*
 * Builds a switch table over EpgItemType ordinals in which TVOD is case 1 and TVOD_BARKER case 2,
 * and every other constant keeps 0. Each store is wrapped so that a constant missing at runtime
 * (NoSuchFieldError) is skipped instead of failing class setup.
 */
package com.belmenix.playnow.ui.player.overlay.description;

import com.belmenix.playnow.api.v2.common.dto.EpgItemType;

public abstract class EpgItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EpgItemType;

    static {
        int[] is = new int[EpgItemType.values().length];
        try {
            is[EpgItemType.TVOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[EpgItemType.TVOD_BARKER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EpgItemType = is;
    }
}

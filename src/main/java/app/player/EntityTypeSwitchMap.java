/*
 * Lookup table that turns an EntityType into a small case number so code can switch on an int. The
 * array has one slot per enum constant and is indexed by ordinal(), so no constant can index past
 * its end. The static block gives the seventeen listed types the numbers 1 through 17 in the order
 * written. Any constant it does not list keeps the default 0. For example, reading the slot at
 * EntityType.VOD.ordinal() gives 9, so a switch on that value takes its case 9 branch.
 */
package app.player;

import com.belmenix.playnow.api.v2.common.dto.EntityType;

public abstract class EntityTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType = new int[EntityType.values().length];

    static {
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.PACKET.ordinal()] = 1;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.SECTION.ordinal()] = 2;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.BANNER.ordinal()] = 3;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.PRICE_STRATEGY.ordinal()] = 4;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.SPECIAL.ordinal()] = 5;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.ICON.ordinal()] = 6;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.UNKNOWN.ordinal()] = 7;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.TVOD.ordinal()] = 8;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.VOD.ordinal()] = 9;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.TVOD_INGEST.ordinal()] = 10;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.VOD_INGEST.ordinal()] = 11;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.VOD_EPISODE.ordinal()] = 12;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.EPG_ITEM.ordinal()] = 13;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.EPG_ITEM_INGEST.ordinal()] = 14;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.VOD_SERIAL.ordinal()] = 15;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.LIVE.ordinal()] = 16;
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$EntityType[EntityType.LIVE_INGEST.ordinal()] = 17;
    }
}

/*
 * Picks the EPG entry that is on air at a fixed instant for one live channel. Input is a map from
 * live id to a list of ComplexEpg, and the channel is chosen by rankLiveId.getLiveId(). The kind
 * field picks one of two branches, and both run the same lookup, so the result does not depend on
 * kind.
 */
package app.player;

import kotlin.jvm.functions.Function1;

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg;
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId;

import java.util.List;
import java.util.Map;

import org.threeten.bp.Instant;

public final class EpgOnAirSelector implements Function1<Object, Object> {
    public final int kind;
    public final RankLiveId rankLiveId;
    public final Instant instant;

    /**
     * The parameter order is rank, instant, kind, which differs from the field order.
     */
    public EpgOnAirSelector(RankLiveId rankLiveId, Instant instant, int kind) {
        this.kind = kind;
        this.rankLiveId = rankLiveId;
        this.instant = instant;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The input must be a Map whose values are lists of ComplexEpg, and a null map yields
        // null.
        Map map2 = (Map) obj;
        switch (kind) {
            case 0:
                if (map2 != null) {
                    // A channel with no list in the map gives null without any scan.
                    List<ComplexEpg> complexEpgList = (List<ComplexEpg>) map2.get(rankLiveId.getLiveId());
                    Object result = null;
                    if (complexEpgList != null) {
                        // The scan returns the first entry in list order whose isOn(instant) is
                        // true, so list order settles overlaps. With entries A and B where only B
                        // is on, B is returned. When both are on, A wins. When none are on, the
                        // result is null.
                        for (Object epg : complexEpgList) {
                            ComplexEpg complexEpg1 = (ComplexEpg) epg;
                            if (complexEpg1.isOn(this.instant)) {
                                result = epg;
                                break;
                            }
                        }
                        return (ComplexEpg) result;
                    }
                }
                return null;
            default:
                if (map2 != null) {
                    List<ComplexEpg> complexEpgList = (List<ComplexEpg>) map2.get(rankLiveId.getLiveId());
                    Object result = null;
                    if (complexEpgList != null) {
                        for (Object epg : complexEpgList) {
                            ComplexEpg complexEpg1 = (ComplexEpg) epg;
                            if (complexEpg1.isOn(this.instant)) {
                                result = epg;
                                break;
                            }
                        }
                        return (ComplexEpg) result;
                    }
                }
                return null;
        }
    }
}

/*
 * Writes the ExtEpgItem stored under one RankLiveId in a received ComplexEpg into one of the
 * container's two EPG LiveData holders. Kind 0 targets primaryEpgItem and any other kind targets
 * secondaryEpgItem.
 */
package app.player;

import app.core.ComponentContainer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.livedata.CombinedLiveData;

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg;
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId;

public final class EpgRankUpdater implements Function1 {
    public final int kind;
    public final ComponentContainer target;
    public final RankLiveId rank;

    public EpgRankUpdater(ComponentContainer componentContainer, RankLiveId rankLiveId, int kind) {
        this.kind = kind;
        this.target = componentContainer;
        this.rank = rankLiveId;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // The received value must be a non-null ComplexEpg whose epgByRank map is non-null, since
        // both are dereferenced without a check.
        ComplexEpg complexEpg = (ComplexEpg) obj;
        switch (kind) {
            case 0:
                ((CombinedLiveData) this.target.primaryEpgItem).setValue(complexEpg.getEpgByRank().get(this.rank));
                return Unit.INSTANCE;
            default:
                ((CombinedLiveData) this.target.secondaryEpgItem).setValue(complexEpg.getEpgByRank().get(this.rank));
                return Unit.INSTANCE;
        }
    }
}

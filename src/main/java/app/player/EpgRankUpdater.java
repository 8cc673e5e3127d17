package app.player;

import app.base.NoValue;
import app.core.ComponentContainer;
import app.functions.ResultCallback;
import app.livedata.CombinedLiveData;

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg;
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId;

/**
 * Kind 0 writes to primaryEpgItem and every other kind writes to secondaryEpgItem. The value is
 * the entry for rank in getEpgByRank.
 */
public final class EpgRankUpdater implements ResultCallback {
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
        ComplexEpg complexEpg = (ComplexEpg) obj;
        // Map.get yields null for an absent rank, and that null is posted as the new value.
        switch (kind) {
            case 0:
                ((CombinedLiveData) this.target.primaryEpgItem).k(complexEpg.getEpgByRank().get(this.rank));
                return NoValue.INSTANCE;
            default:
                ((CombinedLiveData) this.target.secondaryEpgItem).k(complexEpg.getEpgByRank().get(this.rank));
                return NoValue.INSTANCE;
        }
    }
}

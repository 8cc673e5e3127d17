/*
 * Function0 with two jobs chosen by kind. Kind 1 hands the id, list and flag to Lists.lookupEpg.
 * Kind 0 updates the container's primaryEpgItem. It searches the cached EPG map for a ComplexEpg
 * with a matching id, picks the entry whose rank key matches stbRank, and sets that item directly
 * when one is found. Otherwise it starts a load through epgDataSource and makes primaryEpgItem
 * follow the result.
 */
package app.player;

import androidx.lifecycle.MutableLiveData;

import app.base.NoValue;
import app.core.ComponentContainer;
import app.datasource.KeyedDataSource;
import app.functions.Function0;
import app.livedata.CombinedLiveData;
import app.livedata.LiveDataKt;
import app.obrevo.SwitchFunction;
import app.playnow.callbacks.ObserverAdapter;
import app.playnow.callbacks.PlayNowResultCallback;
import app.util.Lists;

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg;
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem;
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EpgLookupTask implements Function0 {
    public final int kind;
    public final long epgId;
    /**
     * Holds the partial EPG list for kind 1 and the ComponentContainer for kind 0, and run() casts
     * it back to match.
     */
    public final Object list;
    /**
     * A Boolean for kind 1. Kind 0 reads it as a Long, and its constructor leaves it null.
     */
    public final Object stbRank;

    public EpgLookupTask(long epgId, List partialEpgList, Boolean stbRank) {
        this.kind = 1;
        this.epgId = epgId;
        this.list = partialEpgList;
        this.stbRank = stbRank;
    }

    public EpgLookupTask(ComponentContainer container, long epgId) {
        this.kind = 0;
        this.list = container;
        this.epgId = epgId;
        this.stbRank = null;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
                return Lists.lookupEpg(this.epgId, (List) this.list, (Boolean) this.stbRank);
            default:
                ComponentContainer componentContainer = (ComponentContainer) this.list;
                CombinedLiveData epgItemData = (CombinedLiveData) componentContainer.primaryEpgItem;
                // Clearing the sources first stops anything added by an earlier call from feeding
                // primaryEpgItem alongside the new result.
                epgItemData.removeAllSources();
                // This is the cached value at this moment and may be null, which sends the lookup
                // to the loading path.
                Map epgs = (Map) ((KeyedDataSource) componentContainer.cachedEpgDataSource).getData().getValue();
                long epgId = this.epgId;
                ComplexEpg complexEpg;
                Collection values;
                if (epgs != null && (values = epgs.values()) != null) {
                    // Null values in the cache are skipped. The search then keeps the first
                    // ComplexEpg whose id equals epgId, or null when none does.
                    kotlin.sequences.Sequence sequence = kotlin.sequences.SequencesKt.filterNotNull(kotlin.collections.CollectionsKt.asSequence((Iterable) values));
                    java.util.Iterator iterator = sequence.iterator();
                    Object next;
                    while (true) {
                        if (!iterator.hasNext()) {
                            next = null;
                            break;
                        }
                        next = iterator.next();
                        if (((ComplexEpg) next).getId() == epgId) {
                            break;
                        }
                    }
                    complexEpg = (ComplexEpg) next;
                } else {
                    complexEpg = null;
                }
                Map<RankLiveId, ExtEpgItem> epgByRank = complexEpg != null ? complexEpg.getEpgByRank() : null;
                RankLiveId rankLiveId = null;
                if (epgByRank != null) {
                    Set rankLiveIdSet = epgByRank.keySet();
                    if (rankLiveIdSet != null) {
                        Iterator rankIterator = rankLiveIdSet.iterator();
                        Object candidate;
                        while (true) {
                            if (!rankIterator.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = rankIterator.next();
                            long rank = ((RankLiveId) candidate).getStbRank();
                            Long wantedRank = (Long) this.stbRank;
                            // A key matches only when the wanted rank is non-null and equal to its
                            // stbRank. A null stbRank therefore matches no key, and the scan ends
                            // with a null candidate.
                            if (wantedRank != null && rank == wantedRank.longValue()) {
                                break;
                            }
                        }
                        rankLiveId = (RankLiveId) candidate;
                    }
                }
                ExtEpgItem item = null;
                if (epgByRank != null) {
                    item = (ExtEpgItem) epgByRank.get(rankLiveId);
                }
                // A cached hit is set at once, and no source is added in that case.
                if (item != null) {
                    epgItemData.setValue(item);
                } else {
                    // Not cached yet: load the EPG and follow the result
                    MutableLiveData mediatorLiveData = new MutableLiveData();
                    KeyedDataSource dataSource = (KeyedDataSource) componentContainer.epgDataSource;
                    // The data source output is mapped through EpgIdFunction for this id, and
                    // distinct drops repeats. observeOnce then hands only the first value it
                    // delivers to SwitchFunction, which is given the new MutableLiveData.
                    androidx.work.LiveDataHelpers.observeOnce(LiveDataKt.distinct(LiveDataKt.map(dataSource.getData(), new EpgIdFunction(epgId, 2))), new SwitchFunction(25, mediatorLiveData));

                    List epgIds = Lists.of(epgId);
                    // The observer above is attached before the load starts, and the load asks
                    // only for this one id.
                    dataSource.load(epgIds);
                    PlayNowResultCallback resultCallback = new PlayNowResultCallback(componentContainer);
                    // primaryEpgItem now follows the MutableLiveData through ObserverAdapter
                    // wrapping PlayNowResultCallback, the only source left after the earlier
                    // clear.
                    epgItemData.addSource(mediatorLiveData, new ObserverAdapter(28, resultCallback));
                }
                // Both kind 0 paths return NoValue.INSTANCE. The result reaches primaryEpgItem,
                // not the caller.
                return NoValue.INSTANCE;
        }
    }
}

package app.player

import androidx.lifecycle.LiveData
import app.epg.EpgDataHolder
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import org.threeten.bp.Instant

/** The EPG slot (0: the programme on air, 1: the next one) of [sources]. */
private fun slotOf(sources: EpgDataHolder, slot: Int) = if (slot == 0) sources.primaryEpgItem else sources.secondaryEpgItem

/** Makes [slot] follow [source], mapped by [find]; a slot follows one source at a time. */
@Suppress("UNCHECKED_CAST")
private fun follow(sources: EpgDataHolder, slot: Int, source: LiveData<*>, find: (Any?) -> ExtEpgItem?) {
    val target = slotOf(sources, slot)
    target.removeSource(sources.cachedEpgDataSource.data as LiveData<Any?>)
    target.removeSource(sources.epgsByLiveIdDataSource.data as LiveData<Any?>)
    target.addSource(source as LiveData<Any?>) { target.value = find(it) }
}

/** Slot 0 shows the EPG item [epgItemId] (an EPG_ITEM being played), loaded into the cache when missing. */
class EpgItemLoadTask(private val sources: EpgDataHolder, private val epgItemId: Long) : () -> Any? {
    override fun invoke(): Any? {
        follow(sources, 0, sources.cachedEpgDataSource.data) { items ->
            (items as List<*>?)?.filterIsInstance<EpgItem>()?.find { it.id == epgItemId }
                ?.let { ExtEpgItem(-1L, it, null, null, null, null, null) }
        }
        if ((sources.cachedEpgDataSource.data.value as List<*>?)?.any { (it as? EpgItem)?.id == epgItemId } != true) {
            sources.epgDataSource.load(epgItemId)
        }
        return Unit
    }
}

/** [slot] shows the programme of [rankLiveId] on air at [time], from that live's EPG (loaded by its live id). */
class EpgLoadTask(
    private val sources: EpgDataHolder,
    private val rankLiveId: RankLiveId,
    private val time: Instant,
    private val slot: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val target = slotOf(sources, slot)
        follow(sources, slot, sources.epgsByLiveIdDataSource.data) { byLive ->
            val epgs = (byLive as Map<*, *>?)?.get(rankLiveId.liveId) as List<*>?
            val epg = epgs?.filterIsInstance<ComplexEpg>()?.find { it.isOn(time) }
            // A programme with entries per rank goes into the slot under this rank's entry; the
            // API's plain EPG items (the epgs_by_live_id source) are shown on this rank.
            if (epg != null) EpgRankUpdater(sources, rankLiveId, slot).invoke(epg)
            if (epg != null) target.value
            else epgs?.filterIsInstance<EpgItem>()?.find { it.isOn(time) }
                ?.let { ExtEpgItem(rankLiveId.stbRank, it, null, null, null, null, null) }
        }
        sources.epgsByLiveIdDataSource.load(rankLiveId.liveId)
        return Unit
    }
}

/** Empties [slot] (nothing playing has an EPG). */
@Suppress("UNCHECKED_CAST")
class EpgClearTask(private val sources: EpgDataHolder, private val slot: Int) : () -> Any? {
    override fun invoke(): Any? {
        val target = slotOf(sources, slot)
        target.removeSource(sources.cachedEpgDataSource.data as LiveData<Any?>)
        target.removeSource(sources.epgsByLiveIdDataSource.data as LiveData<Any?>)
        target.value = null
        return Unit
    }
}

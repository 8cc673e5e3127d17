package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.datasource.KeyedDataSource
import app.livedata.CombinedLiveData
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem

/**
 * The EPG items that the player shows for the live it plays: slot 0 ([primaryEpgItem]) is the
 * programme on air, slot 1 ([secondaryEpgItem]) the next one. They are looked up in
 * [cachedEpgDataSource] (EPG items by id) or loaded through [epgsByLiveIdDataSource].
 */
class ComponentContainer(
    @JvmField val cachedEpgDataSource: KeyedDataSource,
    @JvmField val epgsByLiveIdDataSource: KeyedDataSource,
) {
    /** The source an EPG item missing from the cache is loaded into (by its id): the cache itself. */
    @JvmField
    val epgDataSource: KeyedDataSource = cachedEpgDataSource

    @JvmField
    val primaryEpgItem = CombinedLiveData<ExtEpgItem?>()

    @JvmField
    val secondaryEpgItem = CombinedLiveData<ExtEpgItem?>()

    /** The programme on air. */
    val currentEpg: LiveData<ExtEpgItem?> get() = primaryEpgItem

    /** The loading state of the two EPG sources: the last status either of them reported. */
    @Suppress("UNCHECKED_CAST")
    val epgState: LiveData<Any?> = MediatorLiveData<Any?>().apply {
        addSource(cachedEpgDataSource.status as LiveData<Any?>) { value = it }
        addSource(epgsByLiveIdDataSource.status as LiveData<Any?>) { value = it }
    }
}

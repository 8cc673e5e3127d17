/*
 * Merges reminders from a reminder repository with EPG items from a partitioned data source into
 * one map of EpgItemReminder, keyed as the reminders map is. Each reminders change republishes the
 * merge using the last known EPG list and requests EPG items by the reminders' ids. Each EPG list
 * change republishes again. Errors from both sources feed one error stream, and adding and
 * refreshing go to the reminder repository.
 */
package com.belmenix.playnow.model.repository

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.repository.UniqueElementRepository
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.api.v2.common.dto.Epg
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder
import app.catalog.items.EpgItemReminder

class EpgItemRemindersRepository(
    private val reminderRepository: UniqueElementRepository<Long, Reminder, AddReminder>,
    private val epgItemsDataSource: PartitionedDataSource<List<Epg>, List<Long>>
) : UniqueElementRepository<Long, EpgItemReminder, Epg> {

    override val data: MediatorLiveData<Map<Long, EpgItemReminder>> = MediatorLiveData()
    override val error: MediatorLiveData<DataSourceException> = MediatorLiveData()

    init {
        // Until EPG items arrive, each entry carries a null EPG item; an empty or null reminders
        // map sends no request.
        data.addSource(reminderRepository.data) { map ->
            publishCombined(map, epgItemsDataSource.data.value)

            // Request the EPG items referenced by the current reminders
            map?.values?.map { it.id }
                ?.takeIf { it.isNotEmpty() }
                ?.let { epgItemsDataSource.update(it) }
        }
        // If reminders are still null, this publishes null.
        data.addSource(epgItemsDataSource.data) { list ->
            publishCombined(reminderRepository.data.value, list)
        }
        // Both sources write the same value, so the newest error from either one replaces the
        // previous error.
        error.addSource(reminderRepository.error) { error.value = it }
        error.addSource(epgItemsDataSource.error) { error.value = it }
    }

    override fun add(createRequest: Epg, callback: ((Result<Epg>) -> Unit)?) {
        reminderRepository.add(AddReminder(createRequest.id)) {
            // On success the given Epg is returned, since the request sends only its id; a failure
            // passes through unchanged.
            callback?.invoke(it.map { createRequest })
        }
    }

    override fun getReminder(id: Long, callback: ((Result<Long>) -> Unit)?) {
        reminderRepository.getReminder(id, callback)
    }

    override fun clear() {
        // postValue applies asynchronously, and the next emission from either source replaces the
        // null.
        data.postValue(null)
    }

    override fun refresh() {
        reminderRepository.refresh()
    }

    override fun updateReminders(
        value: Map<Long, EpgItemReminder>?,
        callback: ((Result<Map<Long, EpgItemReminder>>) -> Unit)?
    ): Nothing {
        throw UnsupportedOperationException()
    }

    companion object {
        private fun MediatorLiveData<Map<Long, EpgItemReminder>>.publishCombined(
            reminders: Map<Long, Reminder>?,
            episodes: List<Epg>?
        ) {
            value = reminders?.combineItems(episodes)
        }

        /**
         * Example: reminders {5: reminder with id 9} plus EPG items with ids 9 and 12 give {5:
         * (reminder, EPG 9)}; duplicate EPG ids keep the last one.
         */
        private fun Map<Long, Reminder>.combineItems(items: List<Epg>?): Map<Long, EpgItemReminder>? =
            this@combineItems.let { reminderMap ->
                items?.associateBy { it.id }
                    .let { episodesMap ->
                        reminderMap.mapValues { reminderEntry ->
                            with(reminderEntry.value.id) {
                                EpgItemReminder(
                                    reminderEntry.value,
                                    episodesMap?.get(this)
                                )
                            }
                        }
                    }
            }
    }
}

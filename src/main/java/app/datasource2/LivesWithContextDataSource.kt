/*
 * Joins the lives list with the subscriber context through EpgFilterFunction(1) and mirrors the
 * lives source's status via StatusTransform(15). refresh goes only to the lives source, and clear
 * only posts null into the combined value.
 */
package app.datasource2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.LiveData
import app.datasource.DataSource
import app.livedata.combineLatest
import app.livedata.map
import app.livedata.toMediator
import app.playnow.callbacks.ObserverAdapter
import app.status.StatusTransform

class LivesWithContextDataSource(
        private val livesDataSource: DataSource,
        subscriberContextDataSource: DataSource
): DataSource {
    private val combinedLives: MediatorLiveData<Any?> = combineLatest(
            livesDataSource.data.toMediator(),
            subscriberContextDataSource.data.toMediator(),
            EpgFilterFunction(1)
    )

    /**
     * The permanent observer runs ResultMapper(0), which logs each value cast to List<*>?. A value
     * that is not a list therefore throws.
     */
    override val data: LiveData<Any?> = combinedLives.toMediator().apply { observeForever(ObserverAdapter<Any?>(16) { ResultMapper(0)(it) }) }
    override val status: LiveData<*> = livesDataSource.status.map(StatusTransform(15, this))

    override fun clear() {
        combinedLives.postValue(null)
    }

    override fun refresh() {
        livesDataSource.refresh()
    }

    companion object
}

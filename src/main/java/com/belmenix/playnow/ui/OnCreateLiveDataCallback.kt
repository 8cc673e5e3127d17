/*
 * On the first call only, shows the progress overlay and starts watching the activity's packet
 * data source: its data and error LiveData feed one MediatorLiveData, which a SourceObserver
 * observes with the activity as lifecycle owner and reports to a DataLoadedCallback carrying the
 * received Long. Later calls do nothing, because the activity's shared observableFlag is already
 * set.
 */
package com.belmenix.playnow.ui

import android.view.View
import androidx.lifecycle.MediatorLiveData
import app.playnow.callbacks.LiveDataSetter
import app.playnow.callbacks.ObserverAdapter
import app.datasource.SourceObserver

internal class OnCreateLiveDataCallback(
    private val activity: MainActivity
) : (Long) -> Unit {
    override fun invoke(value: Long) {
        // Handled only once; the flag stays set afterwards.
        if (!activity.observableFlag.isSet) {
            activity.observableFlag.isSet = true
            val root = activity.binding.progressOverlay.root
            root.visibility = View.VISIBLE
            val dataSource = activity.packetDataSource
            val callback = DataLoadedCallback(activity, value)
            // Merges the data and error streams and hands the first outcome to the callback.
            val mediator = MediatorLiveData<Any?>()
            mediator.addSource(dataSource.data, ObserverAdapter(5, LiveDataSetter(mediator, 1)))
            mediator.addSource(dataSource.error, ObserverAdapter(5, LiveDataSetter(mediator, 3)))
            androidx.work.LiveDataHelpers.observeWhileStarted(mediator, activity, SourceObserver(mediator, dataSource, callback, 1))
        }
    }
}

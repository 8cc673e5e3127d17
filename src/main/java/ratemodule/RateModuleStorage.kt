package ratemodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import preferences.CounterPreference
import preferences.DatePreference

/**
 * The stored state of the rate-the-app flow: app starts, first launch, playback starts and
 * completed playbacks, and the flow's state. Each value is read from its preference at creation
 * and written back with every change; one instance serves all four interfaces (androidModule).
 */
class RateModuleStorage(
    startsCounter: CounterPreference,
    fstLaunchDate: DatePreference,
    pbckStartsStorage: CounterPreference,
    cmplPbckStorage: CounterPreference,
    moduleStateStore: RateModuleStateStore,
) : RateModuleCounters, RateModuleDates, RateModuleActions, RateModuleListener {

    override val appStartsCounter = MutableLiveData(startsCounter.get() ?: 0)

    override val firstLaunchDate = MutableLiveData(fstLaunchDate.get())

    override val playbackStartCounter = MutableLiveData(pbckStartsStorage.get() ?: 0)
    override val playbackStartCounterPreference = pbckStartsStorage

    override val playbackCompletedLiveData = MutableLiveData(cmplPbckStorage.get() ?: 0)
    override val playbackCompletedPreference = cmplPbckStorage

    override val rateModuleState: LiveData<RateModuleState?> = MutableLiveData(moduleStateStore.load())
}

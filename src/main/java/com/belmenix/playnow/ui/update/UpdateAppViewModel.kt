/*
 * Derives the update prompt state by combining, with zip3, the current time with the minimum and
 * recommended version codes from remote parameters, and exposes it as a mediator.
 */
package com.belmenix.playnow.ui.update

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.livedata.toMediator
import app.livedata.zip3
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import remoteconfig.LongRemoteParam
import storage.ClockListener

class UpdateAppViewModel(
    minAppVersionDS: LongRemoteParam,
    recommendedAppVersionDS: LongRemoteParam,
    currentTimeLiveData: LiveData<Instant>,
    val askDateStorage: ClockListener<Instant>
) : ViewModel() {

    val updateState = zip3(
        currentTimeLiveData,
        minAppVersionDS.value,
        recommendedAppVersionDS.value
    ) { currentDate, minAppVersion, recommendedAppVersion ->
        when {
            // Checked first, so a forced update outranks a recommended one.
            LocalBuildConfig.VERSION_CODE < minAppVersion -> UpdateAppState.FORCE_UPDATE
            // With no saved ask date the bound is Instant.MIN, so the first ask comes at once;
            // with a 7-day gap and a last ask on day 10, asking resumes only after day 17.
            LocalBuildConfig.VERSION_CODE < recommendedAppVersion &&
                currentDate.isAfter(askDateStorage.getData()?.plus(LocalBuildConfig.DAYS_BETWEEN_ASKS, ChronoUnit.DAYS) ?: Instant.MIN) -> UpdateAppState.ASK_UPDATE
            else -> UpdateAppState.NO_ACTION
        }
    }.toMediator()

    companion object
}

package com.belmenix.playnow.model.rateapp

import com.belmenix.playnow.model.rateapp.data.RateModuleState

/** Whether the rate dialog shows even without auto-show. */
internal val RateModuleState.ShowRate.isForceShow: Boolean get() = needsForcedShow

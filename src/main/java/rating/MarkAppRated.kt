package rating

import app.rate.RateManager
import app.ratestate.RateStorageImpl
import com.belmenix.playnow.model.rateapp.data.RateModuleState

/** Ends the rate prompt for good: the module is disabled and the rating is stored as done (the prompt's last step). */
fun markAppRated(rateManager: RateManager) {
    rateManager.updateRateApp(RateModuleState.Disabled())
    (rateManager.rateStorage as RateStorageImpl).rateAppCompleted.value = true
}

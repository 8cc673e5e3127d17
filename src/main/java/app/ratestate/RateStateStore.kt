package app.ratestate

import android.content.SharedPreferences
import app.prefs.ClockListener
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import app.serialization4.b_2

class RateStateStore(
    preferences: SharedPreferences,
    private val json: b_2
) : ClockListener<RateModuleState?>(preferences, "rateModuleStateV2") {
    override fun readValue(string: String) = json.b(RateModuleState.serializer(), string)

    /**
     * A null state is stored as a null string; otherwise it is encoded with the same serializer
     * readValue decodes with.
     */
    override fun writeValue(value: RateModuleState?) = value?.let { json.c(
        RateModuleState.serializer(),
        it
    ) }
}

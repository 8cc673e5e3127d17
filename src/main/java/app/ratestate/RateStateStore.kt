/*
 * Stores a nullable RateModuleState as JSON under the preference key "rateModuleStateV2".
 * ClockListener handles the storage, and this class supplies the encoding and decoding.
 */
package app.ratestate

import android.content.SharedPreferences
import app.prefs.ClockListener
import com.belmenix.playnow.model.rateapp.data.RateModuleState
import kotlinx.serialization.json.Json

class RateStateStore(
    preferences: SharedPreferences,
    private val json: Json
) : ClockListener<RateModuleState?>(preferences, "rateModuleStateV2") {
    /**
     * Malformed stored JSON makes the kotlinx decoder throw.
     */
    override fun readValue(string: String) = json.decodeFromString(RateModuleState.serializer(), string)

    /**
     * A null state encodes to null instead of a JSON string.
     */
    override fun writeValue(value: RateModuleState?) = value?.let { json.encodeToString(
        RateModuleState.serializer(),
        it
    ) }
}

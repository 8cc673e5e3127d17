/*
 * Assembles a RateModuleStorage from three counters, a first-launch date and a JSON state store.
 * All of them share the default SharedPreferences, each under its own key.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import preferences.CounterPreference
import preferences.DatePreference
import ratemodule.RateModuleStateStore
import ratemodule.RateModuleStorage

/** shared preferences storage for rate module */
internal object RateModuleStorageDefinition : Function2<Scope, ParametersHolder, RateModuleStorage> {
    override fun invoke(scope: Scope, params: ParametersHolder): RateModuleStorage {
        // Every part writes into this one instance, so each key must stay distinct.
        val pref = scope.get<SharedPreferences>(named("default"))
        val startsCounter = CounterPreference(pref, "appStartsCount")
        // Renaming any of these key strings leaves previously saved values unread.
        val fstLaunchDate = DatePreference(pref, "fstLaunchDate")

        val pbckStartsStorage = CounterPreference(pref, "pbckStartsCounter")
        val cmplPbckStorage = CounterPreference(pref, "cmplPbckCounter")
        // This needs a Json definition registered in koin, or resolution throws.
        val moduleStateStore = RateModuleStateStore(pref, "rateModuleStateV2", scope.get<Json>())
        // The arguments are positional, so the app-start counter and date come before the two
        // playback counters.
        return RateModuleStorage(startsCounter, fstLaunchDate, pbckStartsStorage, cmplPbckStorage, moduleStateStore)
    }
}

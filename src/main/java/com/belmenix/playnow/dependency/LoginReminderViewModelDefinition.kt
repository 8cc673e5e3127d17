/*
 * Builds LoginReminderViewModel for Koin without reading the injection parameters: it wraps two
 * keys of the "default" SharedPreferences in typed preference objects and passes them along with
 * two scope lookups.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.playnow.ui.account.login.login.LoginReminderViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import preference.IntPreference
import preference.LongPreference

/* ktlint-disable max-line-length */
internal object LoginReminderViewModelDefinition : Function2<Scope, ParametersHolder, LoginReminderViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): LoginReminderViewModel {
        // Both wrappers are built on this one preferences instance under different key strings.
        val preferences: SharedPreferences = scope.get(named("default"))
        val appStartPerDayCount = IntPreference(preferences, "appStartPerDayCount")
        val lastDayStarted = LongPreference(preferences, "lastDayStarted")
        // Arguments go in constructor order: the unqualified dependency, the two wrappers, then
        // the "login_reminder_active" binding.
        return LoginReminderViewModel(
            scope.get(),
            appStartPerDayCount,
            lastDayStarted,
            scope.get(named("login_reminder_active"))
        )
    }
}

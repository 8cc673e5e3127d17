package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import app.prefs.SharedPrefValueAdapter
import app.profile.ProfileSelectionViewModel as ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ProfileViewModelDefinition : (Scope, ParametersHolder) -> ProfileViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ProfileViewModel {
        // Arguments are positional: the api, then the subscriber, avatars and profiles by their
        // registered names, all lives, the two selection counters kept in the "default"
        // preferences under distinct keys, and the subscriber context.
        val preferences = scope.get<SharedPreferences>(named("default"))
        return ProfileViewModel(
                scope.get(),
                scope.get(named("subscriber")),
                scope.get(named("avatars")),
                scope.get(named("profiles")),
                scope.get(named("all_lives_data_source")),
                SharedPrefValueAdapter(preferences, "kids_profile_selection_tenant_mini_default_count", 0),
                SharedPrefValueAdapter(preferences, "kids_profile_change_type_selection_tenant_mini_default_count", false, 0),
                scope.get(named("subscriber_context"))
        )
    }
}

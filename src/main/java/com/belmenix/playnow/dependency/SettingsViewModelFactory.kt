package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.storage.PlayerDebugOptions
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.login.settings.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Holds no state, so the single companion instance can serve every resolution.
 */
internal class SettingsViewModelFactory : Function2<Scope, ParametersHolder, SettingsViewModel> {

    companion object {
        val instance = SettingsViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): SettingsViewModel {
        val playNowApi = scope.get<PlayNowApi>()
        // All three Repository dependencies share one type and differ only by qualifier. The
        // constructor takes them by position, so a reordering compiles but wires the wrong
        // setting.
        val repository = scope.get<Repository>(named("widevine_l3_level"))
        val hiddenOptionRepository = scope.get<Repository>(named("hidden_exo_menu"))
        val tunnelingOptionRepository = scope.get<Repository>(named("tunneling_enabled"))
        val debugOptions = scope.get<PlayerDebugOptions>(named("player_debug_options"))

        return SettingsViewModel(
            playNowApi,
            repository,
            hiddenOptionRepository,
            tunnelingOptionRepository,
            debugOptions
        )
    }
}

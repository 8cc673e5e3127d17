/*
 * Builds the SettingsViewModel for Koin, resolving PlayNowApi by type and every other dependency
 * by a qualifier, one of them derived from a remote-config key.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import qualifier.remoteKeyQualifier

internal class SettingsViewModelFactory : Function2<Scope, ParametersHolder, SettingsViewModel> {

    companion object {
        val instance = SettingsViewModelFactory()
    }

    /**
     * Named arguments tie each lookup to its parameter, so the qualifier strings, not the argument
     * order, decide what each repository receives; DAI visibility comes from the qualifier
     * remoteKeyQualifier builds for BooleanRemoteKey.DAI_VISIBILITY, so it follows that remote
     * flag.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsViewModel {
        // The three settings share one type and differ only by qualifier, so a swapped name
        // compiles but wires the wrong setting.
        return SettingsViewModel(
            playNowApi = scope.get<PlayNowApi>(),
            widevineL3Repository = scope.get(named("widevine_l3_level")),
            agreementsDataSource = scope.get(named("agreements")),
            hiddenExoMenuRepository = scope.get(named("hidden_exo_menu")),
            tunnelingEnabledRepository = scope.get(named("tunneling_enabled")),
            playerDebugOptionsStorage = scope.get(named("player_debug_options")),
            daiVisibilityDS = scope.get(remoteKeyQualifier(BooleanRemoteKey.DAI_VISIBILITY)),
        )
    }
}

/*
 * Creates an UpdateAppViewModel from the minimum and recommended app versions, held as
 * remote-config long values, plus a time source and an ask-date store.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import com.belmenix.playnow.ui.update.UpdateAppViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import qualifier.remoteKeyQualifier

object UpdateAppViewModelFactory : Function2<Scope, ParametersHolder, UpdateAppViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): UpdateAppViewModel {
        // The time source is resolved with MinutesParametersFactory as its parameter supplier, so
        // its definition receives ChronoUnit.MINUTES; the other three are plain qualified lookups.
        return UpdateAppViewModel(
            minAppVersionDS = scope.get(remoteKeyQualifier(LongRemoteKey.MIN_APP_VERSION)),
            recommendedAppVersionDS = scope.get(remoteKeyQualifier(LongRemoteKey.RECOMMENDED_APP_VERSION)),
            currentTimeLiveData = scope.get(named("TimeProvidingLiveData"), MinutesParametersFactory),
            askDateStorage = scope.get(named("update_app_ask")),
        )
    }
}

package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.update.UpdateAppViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object UpdateAppViewModelFactory : Function2<Scope, ParametersHolder, UpdateAppViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): UpdateAppViewModel {
        // MinutesParametersFactory supplies the parameters, so the "TimeProvidingLiveData"
        // definition is resolved with ChronoUnit.MINUTES.
        return UpdateAppViewModel(
            channelStore = scope.get(),
            updateAppSettings = scope.get(named("update_app_ask")),
            nowMinutesLiveData = scope.get(named("TimeProvidingLiveData"), MinutesParametersFactory)
        )
    }
}

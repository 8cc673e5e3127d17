/*
 * Builds a DeviceViewModel for Koin, passing it the dependency registered under the "devices"
 * qualifier in the resolving scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class DeviceViewModelFactory : Function2<Scope, ParametersHolder, DeviceViewModel> {

    companion object {
        /**
         * One shared instance serves every resolution, since invoke keeps no state.
         */
        val instance = DeviceViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): DeviceViewModel {
        return DeviceViewModel(scope.get(named("devices")))
    }
}

/*
 * Builds TenantDefaultViewModel, imported under the alias TenantViewModel, from one data source
 * picked by the START_TENANT_KEY remote-config qualifier; params is ignored.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.tenant.TenantDefaultViewModel as TenantViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import qualifier.remoteKeyQualifier

object TenantViewModelFactory : Function2<Scope, ParametersHolder, TenantViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): TenantViewModel {
        return TenantViewModel(
            scope.get(remoteKeyQualifier(JsonRemoteKey.START_TENANT_KEY))
        )
    }
}

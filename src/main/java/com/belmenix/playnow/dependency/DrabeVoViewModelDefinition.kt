/*
 * Builds DrabeVoViewModule for Koin from seven scope lookups, one by type and six by named
 * qualifier, and does not read the injection parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.drabevo.DrabeVoViewModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DrabeVoViewModelDefinition : Function2<Scope, ParametersHolder, DrabeVoViewModule> {
    override fun invoke(scope: Scope, params: ParametersHolder): DrabeVoViewModule =
        DrabeVoViewModule(
            scope.get(),
            scope.get(named("candy_shop")),
            scope.get(named("candy_shop_points_packets")),
            scope.get(named("user_email")),
            scope.get(named("packets")),
            scope.get(named("candy_shop_tutorial")),
            scope.get(named("candy_shop_regulations"))
        )
}

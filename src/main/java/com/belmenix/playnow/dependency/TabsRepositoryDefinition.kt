/*
 * Builds a TabsRepository around the PlayNowApi resolved from the koin scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.tabs.TabsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** definition for [TabsRepository]*/
internal object TabsRepositoryDefinition: Function2<Scope, ParametersHolder, TabsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): TabsRepository {
        // Each call creates a new repository. How this definition is registered decides whether
        // koin reuses it.
        return TabsRepository(
            scope.get<PlayNowApi>()
        )
    }
}

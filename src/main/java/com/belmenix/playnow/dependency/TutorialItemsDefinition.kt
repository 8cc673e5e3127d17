/*
 * Builds the Koin definition for tutorial items: a TutorialDataSource wrapped with a 60-minute
 * duration through the minrefreshdelay helper, plus error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.util.minrefreshdelay.wrap
import com.belmenix.playnow.model.candy.TutorialDataSource
import com.belmenix.playnow.model.candy.TutorialItemData
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.threeten.bp.Duration

object TutorialItemsDefinition : (Scope, ParametersHolder) -> DataSource<List<TutorialItemData>> {
    override fun invoke(scope: Scope, it: ParametersHolder): DataSource<List<TutorialItemData>> {
        // The first argument is a lambda, so its dependency is resolved from the scope only when
        // the data source calls it. The other two are resolved at once.
        val tutorialSource = TutorialDataSource({ scope.get() }, scope.get(named("candy_shop")), scope.get<Json>())
        return tutorialSource
            .wrap(Duration.ofMinutes(60))
            .attachErrorLogging() as DataSource<List<TutorialItemData>>
    }
}

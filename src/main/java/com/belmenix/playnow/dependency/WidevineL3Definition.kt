/*
 * Builds a nullable-Boolean repository from the SubscriberStore and a value resolved under the
 * "force_widevine_l3_level_shared_prefs" qualifier.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.Repository
import com.belmenix.playnow.model.repository.WidevineL3Repository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import subscriber.SubscriberStore

internal object WidevineL3Definition : (Scope, ParametersHolder) -> Repository<Boolean?> {
    /**
     * The first get has no explicit type, so Koin's type is inferred from WidevineL3Repository's
     * first constructor parameter.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Repository<Boolean?> =
        WidevineL3Repository(scope.get(named("force_widevine_l3_level_shared_prefs")), scope.get<SubscriberStore>())
}

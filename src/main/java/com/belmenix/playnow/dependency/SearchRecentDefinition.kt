/*
 * Provides a string-set repository backed by the "default" SharedPreferences under the key
 * "searchRecent", with an empty set as its default.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.SetRepository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SearchRecentDefinition : (Scope, ParametersHolder) -> SetRepository<String> {
    /**
     * A new repository object is built on each invocation. Whether callers share one instance
     * depends on how this definition is registered with Koin.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetRepository<String> =
        SharedPreferencesRepository.SharedPreferencesStringSetRepository(
            scope.get<SharedPreferences>(named("default")),
            "searchRecent",
            emptySet<String>()
        )
}

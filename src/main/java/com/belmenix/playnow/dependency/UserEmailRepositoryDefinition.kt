/*
 * Koin definition that returns a String repository for the user's email, backed by the "default"
 * SharedPreferences under the key "user_email".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UserEmailRepositoryDefinition : (Scope, ParametersHolder) -> Repository<String> {
    /**
     * reload() runs once, on the unwrapped repository, each time the definition runs, before
     * logged() wraps it.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): Repository<String> =
        SharedPreferencesRepository.SharedPreferencesStringRepository(
            scope.get<SharedPreferences>(named("default")),
            "user_email",
        )
            .also { it.reload() }
            .logged() as Repository<String>
}

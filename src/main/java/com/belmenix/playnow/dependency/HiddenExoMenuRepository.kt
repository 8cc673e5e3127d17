/*
 * Koin factory that exposes a stored boolean flag as a FlagRepository, backed by the "default"
 * shared preferences under the key "hiddenExoMenu".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesBooleanRepository
import app.playnow.callbacks.FlagRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object HiddenExoMenuRepository : (Scope, ParametersHolder) -> FlagRepository {
  override fun invoke(scope: Scope, it: ParametersHolder): FlagRepository {
    // Resolution throws if the scope has no SharedPreferences bound under the "default" qualifier.
    val preferences = scope.get<SharedPreferences>(qualifier = named("default"))

    // Until a value is stored under the key, the flag reads as false.
    return SharedPreferencesBooleanRepository(
      preferences = preferences,
      key = "hiddenExoMenu",
      defaultValue = false,
    )
  }
}

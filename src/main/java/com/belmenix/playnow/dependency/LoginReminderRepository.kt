/*
 * Koin factory that returns a Boolean repository stored in the "default" shared preferences under
 * the key "loginReminderActive".
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LoginReminderRepository : (Scope, ParametersHolder) -> Repository<Boolean> {
  override fun invoke(scope: Scope, it: ParametersHolder): Repository<Boolean> {
    // Resolution throws if no SharedPreferences is registered under the "default" qualifier.
    val preferences = scope.get<SharedPreferences>(qualifier = named("default"))

    // With no stored value this reads as true, the opposite default from the hidden-menu flag.
    return SharedPreferencesRepository.SharedPreferencesBooleanRepository(
      sharedPreferences = preferences,
      key = "loginReminderActive",
      defaultValue = true,
    )
  }
}

/*
 * Koin factory that builds the user-vouchers repository from two API clients the scope resolves,
 * sets it to invalidate on logout, and returns it with error logging attached.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.UserVouchersRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UserVouchersDefinition : (Scope, ParametersHolder) -> UserVouchersRepository {

  override fun invoke(scope: Scope, it: ParametersHolder): UserVouchersRepository {
    val repository = UserVouchersRepository(
      api = scope.get(),
      playNowApi = scope.get(),
    )
    repository.invalidateOnLogout()
    return repository.attachErrorLogging() as UserVouchersRepository
  }
}

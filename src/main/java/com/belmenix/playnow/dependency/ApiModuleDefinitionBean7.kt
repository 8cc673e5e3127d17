/*
 * Koin factory for the AuthStore singleton: it gets the shared ServiceProvider from the scope and
 * returns the result of its j().
 */
package com.belmenix.playnow.dependency

import auth.AuthStore
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import services.ServiceProvider

internal object ApiModuleDefinitionBean7 : Lambda<AuthStore>(2), Function2<Scope, org.koin.core.parameter.ParametersHolder, AuthStore> {
	override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): AuthStore {
		return scope.get<ServiceProvider>(null, null).j()
	}
}

/*
 * Koin factory for the SessionStore singleton, built from ServiceProvider's a(). The same provider
 * instance also backs AuthStore and ApiService.
 */
package com.belmenix.playnow.dependency

import services.ServiceProvider
import session.SessionStore
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

internal object ApiModuleDefinitionBean9 : Lambda<SessionStore>(2), Function2<Scope, org.koin.core.parameter.ParametersHolder, SessionStore> {
	override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): SessionStore {
		return scope.get<ServiceProvider>(null, null).a()
	}
}

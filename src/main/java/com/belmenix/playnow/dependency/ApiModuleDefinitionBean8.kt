/*
 * Koin factory for the ApiService singleton, taken from ServiceProvider's e(). If ServiceProvider
 * is not registered, the scope lookup throws.
 */
package com.belmenix.playnow.dependency

import services.ServiceProvider
import remote.ApiService
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope

internal object ApiModuleDefinitionBean8 : Lambda<ApiService>(2), Function2<Scope, org.koin.core.parameter.ParametersHolder, ApiService> {
	override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): ApiService {
		return scope.get<ServiceProvider>(null, null).e()
	}
}

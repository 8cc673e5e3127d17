/*
 * Koin factory for the ApiGateway singleton: it resolves ApiProvider from the scope and returns
 * what its d() gives.
 */
package com.belmenix.playnow.dependency

import gateway.ApiGateway
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import provider.ApiProvider

internal object ApiModuleDefinitionBean6 : Lambda<ApiGateway>(2), Function2<Scope, org.koin.core.parameter.ParametersHolder, ApiGateway> {
	override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): ApiGateway {
		return scope.get<ApiProvider>(null, null).d()
	}
}

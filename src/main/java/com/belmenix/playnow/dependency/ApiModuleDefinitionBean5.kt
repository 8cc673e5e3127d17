/*
 * Koin factory for the ServiceProvider singleton: it resolves PlayNowApi from the calling scope
 * and returns the result of that object's x().
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import services.ServiceProvider

internal object ApiModuleDefinitionBean5 : Lambda<ServiceProvider>(2), Function2<Scope, org.koin.core.parameter.ParametersHolder, ServiceProvider> {
	override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): ServiceProvider {
		return scope.get<PlayNowApi>(null, null).x()
	}
}

package com.belmenix.playnow.dependency

import auth.AuthStore
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import services.ServiceProvider

internal object ApiModuleDefinitionBean7 : Lambda<AuthStore>(2), Function2<Scope, `do`.a, AuthStore> {
	override fun invoke(scope: Scope, params: `do`.a): AuthStore {
		// Shares the ServiceProvider singleton, so AuthStore comes from that one instance.
		return scope.get<ServiceProvider>(null, null).j()
	}
}

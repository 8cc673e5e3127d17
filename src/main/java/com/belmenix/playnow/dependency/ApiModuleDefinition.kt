package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import gateway.ApiGateway
import provider.ApiProvider
import remote.ApiService
import auth.AuthStore
import catalog.CatalogService
import content.ContentRepository
import listing.ListingService
import login.LoginHelper
import packet.PacketController
import payment.PaymentService
import playback.PlaybackTracker
import profile.ProfileService
import search.SearchService
import services.ServiceProvider
import session.SessionStore
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory

internal val ApiModuleDefinition: Function1<bo.a, Unit> = { module ->
	val singleInstanceFactory = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), okhttp3.c::class, null, ApiModuleDefinitionBean1, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory)
	if (module.l()) {
		module.u(singleInstanceFactory)
	}
	Pair(module, singleInstanceFactory)
	val singleInstanceFactory2 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), okhttp3.z::class, null, ApiModuleDefinitionBean2, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory2)
	if (module.l()) {
		module.u(singleInstanceFactory2)
	}
	Pair(module, singleInstanceFactory2)
	val singleInstanceFactory3 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), PlayNowApi::class, null, ApiModuleDefinitionBean3, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory3)
	if (module.l()) {
		module.u(singleInstanceFactory3)
	}
	Pair(module, singleInstanceFactory3)
	val singleInstanceFactory4 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ApiProvider::class, null, ApiModuleDefinitionBean4, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory4)
	if (module.l()) {
		module.u(singleInstanceFactory4)
	}
	Pair(module, singleInstanceFactory4)
	val singleInstanceFactory5 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ServiceProvider::class, null, ApiModuleDefinitionBean5, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory5)
	if (module.l()) {
		module.u(singleInstanceFactory5)
	}
	Pair(module, singleInstanceFactory5)
	val singleInstanceFactory6 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ApiGateway::class, null, ApiModuleDefinitionBean6, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory6)
	if (module.l()) {
		module.u(singleInstanceFactory6)
	}
	Pair(module, singleInstanceFactory6)
	val singleInstanceFactory7 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), AuthStore::class, null, ApiModuleDefinitionBean7, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory7)
	if (module.l()) {
		module.u(singleInstanceFactory7)
	}
	Pair(module, singleInstanceFactory7)
	val singleInstanceFactory8 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ApiService::class, null, ApiModuleDefinitionBean8, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory8)
	if (module.l()) {
		module.u(singleInstanceFactory8)
	}
	Pair(module, singleInstanceFactory8)
	val singleInstanceFactory9 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), SessionStore::class, null, ApiModuleDefinitionBean9, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory9)
	if (module.l()) {
		module.u(singleInstanceFactory9)
	}
	Pair(module, singleInstanceFactory9)
	val singleInstanceFactory10 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ContentRepository::class, null, ApiModuleDefinitionBean10, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory10)
	if (module.l()) {
		module.u(singleInstanceFactory10)
	}
	Pair(module, singleInstanceFactory10)
	val singleInstanceFactory11 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), PlaybackTracker::class, null, ApiModuleDefinitionBean11, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory11)
	if (module.l()) {
		module.u(singleInstanceFactory11)
	}
	Pair(module, singleInstanceFactory11)
	val singleInstanceFactory12 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), CatalogService::class, null, ApiModuleDefinitionBean12, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory12)
	if (module.l()) {
		module.u(singleInstanceFactory12)
	}
	Pair(module, singleInstanceFactory12)
	val singleInstanceFactory13 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ProfileService::class, null, ApiModuleDefinitionBean13, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory13)
	if (module.l()) {
		module.u(singleInstanceFactory13)
	}
	Pair(module, singleInstanceFactory13)
	val singleInstanceFactory14 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), PaymentService::class, null, ApiModuleDefinitionBean14, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory14)
	if (module.l()) {
		module.u(singleInstanceFactory14)
	}
	Pair(module, singleInstanceFactory14)
	val singleInstanceFactory15 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), LoginHelper::class, null, ApiModuleDefinitionBean15, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory15)
	if (module.l()) {
		module.u(singleInstanceFactory15)
	}
	Pair(module, singleInstanceFactory15)
	val singleInstanceFactory16 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), SearchService::class, null, ApiModuleDefinitionBean16, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory16)
	if (module.l()) {
		module.u(singleInstanceFactory16)
	}
	Pair(module, singleInstanceFactory16)
	val singleInstanceFactory17 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), DrabeVoController::class, null, ApiModuleDefinitionBean17, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory17)
	if (module.l()) {
		module.u(singleInstanceFactory17)
	}
	Pair(module, singleInstanceFactory17)
	val singleInstanceFactory18 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), PacketController::class, null, ApiModuleDefinitionBean18, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory18)
	if (module.l()) {
		module.u(singleInstanceFactory18)
	}
	Pair(module, singleInstanceFactory18)
	val singleInstanceFactory19 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), ListingService::class, null, ApiModuleDefinitionBean19, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory19)
	if (module.l()) {
		module.u(singleInstanceFactory19)
	}
	Pair(module, singleInstanceFactory19)
	val singleInstanceFactory20 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.a.e.a(), IntegrityChecker::class, null, ApiModuleDefinitionBean20, Kind.Singleton, emptyList()))
	module.p(singleInstanceFactory20)
	if (module.l()) {
		module.u(singleInstanceFactory20)
	}
	Pair(module, singleInstanceFactory20)
}

/*
 * Registers twenty root-scope singleton definitions with a Koin module: an OkHttp cache and
 * client, PlayNowApi, and the providers, stores and services around it. Each block wraps a factory
 * object in a BeanDefinition with no qualifier and no secondary types, and indexes it under its
 * class. When the module was declared createdAtStart, each block also queues the definition for
 * eager creation. Nothing is built while the module is being declared. Each factory resolves its
 * own dependencies through the scope when it runs, so the order of the blocks does not set the
 * construction order. Factories such as ApiModuleDefinitionBean5 to ApiModuleDefinitionBean9 each
 * read another registered singleton and call one method on it, which links those types into a
 * chain.
 */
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

/**
 * The lambda has the Function1<Module, Unit> shape of a Koin module body, so it runs when that
 * module is built. Kind.Singleton under rootScopeQualifier gives one shared instance per Koin
 * application. The null qualifier and the empty secondary type list mean each definition is found
 * only by its exact class, with no name.
 */
internal val ApiModuleDefinition: Function1<org.koin.core.module.Module, Unit> = { module ->
	val singleInstanceFactory = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, okhttp3.Cache::class, null, ApiModuleDefinitionBean1, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory)
	if (module._createdAtStart) {
		// With createdAtStart set, the factory joins the module's eager set, so Koin builds the
		// Cache when the application starts. Otherwise it waits for the first lookup.
		module.prepareForCreationAtStart(singleInstanceFactory)
	}
	Pair(module, singleInstanceFactory)
	val singleInstanceFactory2 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, okhttp3.OkHttpClient::class, null, ApiModuleDefinitionBean2, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory2)
	if (module._createdAtStart) {
		// SingleInstanceFactory keeps the first OkHttpClient it builds, so every later lookup
		// returns that same client.
		module.prepareForCreationAtStart(singleInstanceFactory2)
	}
	Pair(module, singleInstanceFactory2)
	val singleInstanceFactory3 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, PlayNowApi::class, null, ApiModuleDefinitionBean3, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory3)
	if (module._createdAtStart) {
		// Creating PlayNowApi early also readies it for ServiceProvider, whose factory in
		// ApiModuleDefinitionBean5 resolves it.
		module.prepareForCreationAtStart(singleInstanceFactory3)
	}
	Pair(module, singleInstanceFactory3)
	val singleInstanceFactory4 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ApiProvider::class, null, ApiModuleDefinitionBean4, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory4)
	if (module._createdAtStart) {
		// ApiProvider is what ApiModuleDefinitionBean6 reads to produce ApiGateway. Building it
		// early does not require ApiGateway to exist yet.
		module.prepareForCreationAtStart(singleInstanceFactory4)
	}
	Pair(module, singleInstanceFactory4)
	val singleInstanceFactory5 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ServiceProvider::class, null, ApiModuleDefinitionBean5, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory5)
	if (module._createdAtStart) {
		// Eager creation of ServiceProvider resolves PlayNowApi on the spot through the scope,
		// whatever order Koin walks the eager set in.
		module.prepareForCreationAtStart(singleInstanceFactory5)
	}
	Pair(module, singleInstanceFactory5)
	val singleInstanceFactory6 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ApiGateway::class, null, ApiModuleDefinitionBean6, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory6)
	if (module._createdAtStart) {
		// Creating ApiGateway early resolves ApiProvider first. An exception from either factory
		// then surfaces at startup rather than at first use.
		module.prepareForCreationAtStart(singleInstanceFactory6)
	}
	Pair(module, singleInstanceFactory6)
	val singleInstanceFactory7 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, AuthStore::class, null, ApiModuleDefinitionBean7, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory7)
	if (module._createdAtStart) {
		// AuthStore, ApiService and SessionStore all come from the one ServiceProvider singleton.
		// Creating any of them eagerly builds ServiceProvider and, through it, PlayNowApi.
		module.prepareForCreationAtStart(singleInstanceFactory7)
	}
	Pair(module, singleInstanceFactory7)
	val singleInstanceFactory8 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ApiService::class, null, ApiModuleDefinitionBean8, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory8)
	if (module._createdAtStart) {
		// Trace: the first get<ApiService>() runs ApiModuleDefinitionBean8, which gets
		// ServiceProvider. If ServiceProvider is unbuilt, ApiModuleDefinitionBean5 first gets
		// PlayNowApi. Each result is cached, so a later get<SessionStore>() runs only
		// ApiModuleDefinitionBean9.
		module.prepareForCreationAtStart(singleInstanceFactory8)
	}
	Pair(module, singleInstanceFactory8)
	val singleInstanceFactory9 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, SessionStore::class, null, ApiModuleDefinitionBean9, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory9)
	if (module._createdAtStart) {
		// The singleton cache makes SessionStore, AuthStore and ApiService all read the same
		// ServiceProvider instance.
		module.prepareForCreationAtStart(singleInstanceFactory9)
	}
	Pair(module, singleInstanceFactory9)
	val singleInstanceFactory10 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ContentRepository::class, null, ApiModuleDefinitionBean10, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory10)
	if (module._createdAtStart) {
		// Every remaining definition yields one instance per Koin application, whether it is built
		// here at startup or on first request.
		module.prepareForCreationAtStart(singleInstanceFactory10)
	}
	Pair(module, singleInstanceFactory10)
	val singleInstanceFactory11 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, PlaybackTracker::class, null, ApiModuleDefinitionBean11, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory11)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory11)
	}
	Pair(module, singleInstanceFactory11)
	val singleInstanceFactory12 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, CatalogService::class, null, ApiModuleDefinitionBean12, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory12)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory12)
	}
	Pair(module, singleInstanceFactory12)
	val singleInstanceFactory13 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ProfileService::class, null, ApiModuleDefinitionBean13, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory13)
	if (module._createdAtStart) {
		// Because the qualifier is null, another unnamed definition for ProfileService would map
		// to the same lookup key as this one.
		module.prepareForCreationAtStart(singleInstanceFactory13)
	}
	Pair(module, singleInstanceFactory13)
	val singleInstanceFactory14 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, PaymentService::class, null, ApiModuleDefinitionBean14, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory14)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory14)
	}
	Pair(module, singleInstanceFactory14)
	val singleInstanceFactory15 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, LoginHelper::class, null, ApiModuleDefinitionBean15, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory15)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory15)
	}
	Pair(module, singleInstanceFactory15)
	val singleInstanceFactory16 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, SearchService::class, null, ApiModuleDefinitionBean16, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory16)
	if (module._createdAtStart) {
		// With createdAtStart off, none of these branches runs. A definition that a factory needs
		// but that was never registered then shows only when that type is first requested.
		module.prepareForCreationAtStart(singleInstanceFactory16)
	}
	Pair(module, singleInstanceFactory16)
	val singleInstanceFactory17 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, DrabeVoController::class, null, ApiModuleDefinitionBean17, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory17)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory17)
	}
	Pair(module, singleInstanceFactory17)
	val singleInstanceFactory18 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, PacketController::class, null, ApiModuleDefinitionBean18, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory18)
	if (module._createdAtStart) {
		module.prepareForCreationAtStart(singleInstanceFactory18)
	}
	Pair(module, singleInstanceFactory18)
	val singleInstanceFactory19 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, ListingService::class, null, ApiModuleDefinitionBean19, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory19)
	if (module._createdAtStart) {
		// Only ListingService itself is indexed. A lookup by one of its supertypes finds nothing,
		// because no secondary types are listed.
		module.prepareForCreationAtStart(singleInstanceFactory19)
	}
	Pair(module, singleInstanceFactory19)
	val singleInstanceFactory20 = SingleInstanceFactory(BeanDefinition(org.koin.core.registry.ScopeRegistry.rootScopeQualifier, IntegrityChecker::class, null, ApiModuleDefinitionBean20, Kind.Singleton, emptyList()))
	module.indexPrimaryType(singleInstanceFactory20)
	if (module._createdAtStart) {
		// IntegrityChecker closes the list. A new service needs the same create, index and
		// eager-check steps with its own factory object.
		module.prepareForCreationAtStart(singleInstanceFactory20)
	}
	Pair(module, singleInstanceFactory20)
}

package com.belmenix.common.koin

import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.InstanceQualifier

/**
 * Declares a factory that, for each resolution, loads a singleton definition qualified by
 * [qualifier] together with the given parameters, and then returns that singleton.
 */
inline fun <reified T : Any> Module.multi(
  qualifier: Qualifier? = null,
  noinline definition: Scope.(ParametersHolder) -> T,
): KoinDefinition<T> =
  factory(qualifier) { parametersHolder ->

    val instanceQualifier = InstanceQualifier(qualifier, parametersHolder)

    try {
      val koin = KoinPlatformTools.defaultContext().get()
      // With override disallowed, loading an equal qualifier again throws, so the first singleton
      // stays registered and keeps being returned.
      koin.loadModules(
        listOf(
          module {
            single(instanceQualifier, definition = definition)
          }
        ),
        false
      )
    } catch (e: Exception) {
      // a definition for this qualifier may already be loaded
    }

    // Parameters reach the definition only when the singleton is first created; later resolutions
    // return the cached instance.
    get<T>(instanceQualifier) { parametersHolder }
  }

package app.core

import org.koin.core.instance.InstanceFactory
import org.koin.core.module.Module

typealias KoinModuleBuilder = Module

/** Registers the factory under its definition's primary type. */
fun Module.register(factory: InstanceFactory<*>) = indexPrimaryType(factory)

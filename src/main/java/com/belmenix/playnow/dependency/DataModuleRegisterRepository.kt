/*
 * Module declaration for Koin's module builder; invoking it binds the definition as a single
 * LiveRepository under instanceQualifier, or by type alone when the qualifier is null.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.LiveRepository
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

class DataModuleRegisterRepository(
    private val instanceQualifier: InstanceQualifier?,
    private val definition: (Scope, ParametersHolder) -> LiveRepository
) : (Module) -> Unit {

    private fun Module.registerRepository() {
        single<LiveRepository>(instanceQualifier, definition = definition)
    }

    override fun invoke(module: Module) = module.registerRepository()
}

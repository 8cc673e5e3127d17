package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource3
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

/**
 * Module declaration for Koin's module builder; binds definition as a single DataSource3 under
 * instanceQualifier, or by type alone when null.
 */
class DataModuleRegisterDataSourceProvider(
    private val instanceQualifier: InstanceQualifier?,
    private val definition: (Scope, ParametersHolder) -> DataSource3<*>
) : (Module) -> Unit {

    private fun Module.registerDataSourceProvider() {
        single<DataSource3<*>>(instanceQualifier, definition = definition)
    }

    override fun invoke(module: Module) = module.registerDataSourceProvider()
}

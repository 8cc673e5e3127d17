package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

/**
 * Module declaration for Koin's module builder; binds definition as a single DataSource under
 * instanceQualifier, or by type alone when null.
 */
class DataModuleRegisterDataSourceProvider(
    private val instanceQualifier: InstanceQualifier?,
    private val definition: (Scope, ParametersHolder) -> DataSource<*>
) : (Module) -> Unit {

    private fun Module.registerDataSourceProvider() {
        single<DataSource<*>>(instanceQualifier, definition = definition)
    }

    override fun invoke(module: Module) = module.registerDataSourceProvider()
}

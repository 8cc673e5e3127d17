/*
 * Module declaration for Koin's module builder; invoking it binds the definition as a single
 * PagedDataSource2 under instanceQualifier, or by type alone when the qualifier is null.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import qualifier.InstanceQualifier

class DataModuleRegisterDataSource(
    private val instanceQualifier: InstanceQualifier?,
    private val definition: (Scope, ParametersHolder) -> PagedDataSource2<*>
) : (Module) -> Unit {

    private fun Module.registerDataSource() {
        single<PagedDataSource2<*>>(instanceQualifier, definition = definition)
    }

    override fun invoke(module: Module) = module.registerDataSource()
}

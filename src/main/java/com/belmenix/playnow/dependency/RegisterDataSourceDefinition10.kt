/*
 * DataSourceFactory10 hands this declaration lambda to module(). Invoking it adds exactly one
 * binding to the module being built.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import qualifier.ParametersQualifier

// Binds the definition as a singleton under the parameter-specific qualifier.
internal class RegisterDataSourceDefinition10(
    private val instanceQualifier: ParametersQualifier,
    private val definition: Definition<DataSource<*>>
) : (Module) -> Unit {
    override fun invoke(module: Module) {
        // The explicit DataSource<*> type argument keys the binding to the same class that
        // DataSourceFactory10 looks up.
        module.single<DataSource<*>>(instanceQualifier, definition = definition)
    }
}

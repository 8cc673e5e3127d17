/*
 * Registers and resolves PagedDataSource2 singles keyed by call-site parameters. Each invoke
 * combines the base qualifier and the given parameters into a ParametrizedQualifier. It loads a
 * one-single module under that qualifier into the default global Koin context, then resolves the
 * same qualifier through the passed scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import org.koin.core.definition.Definition
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.dsl.module
import org.koin.mp.KoinPlatformTools
import qualifier.ParametrizedQualifier

class PagedDataSource2Factory(
    private val qualifier: Qualifier?,
    private val definition: Definition<PagedDataSource2<*>>
) : (Scope, ParametersHolder) -> PagedDataSource2<*> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PagedDataSource2<*> {
        val paramsQualifier = ParametrizedQualifier(qualifier, parametersHolder)

        // Registration is rejected when this qualifier is already known; that error is ignored
        try {
            // Registration has to happen before the lookup below, or the qualifier would have no
            // definition to resolve. With allowOverride false, an earlier single stays in place.
            KoinPlatformTools.defaultContext().get().loadModules(listOf(module {
                single<PagedDataSource2<*>>(qualifier = paramsQualifier, definition = definition)
            }), allowOverride = false)
        } catch (e: Exception) {
        }
        return scope.get(qualifier = paramsQualifier) { parametersHolder }
    }
}

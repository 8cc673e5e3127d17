/*
 * Hands koin the tag logger held by AppLogger, cast to TagLogger, and ignores both the scope and
 * the parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.log.TagLogger
import com.belmenix.playnow.AppLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** koin definition for [TagLogger] from [AppLogger.tagLogger] */
@Suppress("UNUSED_PARAMETER")
internal object AppLoggerDefinition : Function2<Scope, ParametersHolder, TagLogger> {
    /**
     * The as cast throws ClassCastException if the held logger is not a TagLogger.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TagLogger = AppLogger.tagLogger as TagLogger
}

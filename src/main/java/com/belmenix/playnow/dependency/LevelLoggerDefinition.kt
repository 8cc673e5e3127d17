package com.belmenix.playnow.dependency

import com.belmenix.common.log.LevelLogger
import com.belmenix.common.log.TagLogger
import com.belmenix.common.log.createLevelLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** koin definition for [LevelLogger] tagged "n7", built on the [TagLogger] provided from koin */
@Suppress("UNUSED_PARAMETER")
internal object LevelLoggerDefinition : Function2<Scope, ParametersHolder, LevelLogger> {
    /**
     * Resolves the TagLogger singleton from the same scope, so the AppLogger definition must stay
     * registered in koin.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LevelLogger =
        createLevelLogger(scope.get<TagLogger>(), "n7")
}

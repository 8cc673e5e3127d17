/*
 * Builds an AudioFocusController from the Context resolved in the koin scope and ignores the
 * parameters.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** koin definition for n7mobile [AudioManager] */
@Suppress("UNUSED_PARAMETER")
internal object AudioManagerDefinition : Function2<Scope, ParametersHolder, AudioFocusController> {
    /**
     * scope.get throws if no Context definition can be resolved.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): AudioFocusController = AudioFocusController(scope.get<Context>())
}

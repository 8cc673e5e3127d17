/*
 * Builds a CommonStateHolder for Koin by taking the scope's PlayNowApi, turning its content-update
 * source into LiveData and passing that through mutable() into the holder.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.lifecycle.mutable
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.CommonStateHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommonStateHolderDefinition : (Scope, ParametersHolder) -> CommonStateHolder {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonStateHolder {
        val api: PlayNowApi = scope.get()
        val source = api.contentUpdate.liveData()
        return CommonStateHolder(source.mutable())
    }
}

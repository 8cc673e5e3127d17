/*
 * Builds a ReportBugViewModel for Koin around the PlayNowApi resolved by type from the current
 * scope; the given parameters go unused.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ReportBugViewModelFactory : Function2<Scope, ParametersHolder, ReportBugViewModel> {

    companion object {
        /**
         * Shared instance, reused because invoke holds no state.
         */
        val instance = ReportBugViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder) =
        ReportBugViewModel(scope.get<PlayNowApi>())
}

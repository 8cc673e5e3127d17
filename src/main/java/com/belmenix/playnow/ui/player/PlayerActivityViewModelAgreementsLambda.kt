/*
 * Builds a view model factory for AgreementsViewModel through MiscUtils, from the given store
 * owner and the activity's Koin scope, passing null for the other two arguments.
 */
package com.belmenix.playnow.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import org.koin.android.ext.android.getKoinScope
import app.multi.MiscUtils

class PlayerActivityViewModelAgreementsLambda(
    private val owner: ViewModelStoreOwner,
    private val activity: ComponentActivity,
) : () -> Any {
    override fun invoke(): Any = MiscUtils.createViewModelFactory(
        owner,
        AgreementsViewModel::class,
        null,
        null,
        activity.getKoinScope(),
    )
}

/*
 * Builds a view model factory for PlayerViewModel through MiscUtils, from the store owner and the
 * activity's Koin scope, with two null arguments.
 */
package com.belmenix.playnow.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import app.multi.MiscUtils

class PlayerActivityViewModelPlayerLambda(
    private val owner: ViewModelStoreOwner,
    private val activity: ComponentActivity,
) : () -> Any {
    override fun invoke(): Any = MiscUtils.createViewModelFactory(
        owner,
        PlayerViewModel::class,
        null,
        null,
        activity.getKoinScope(),
    )
}

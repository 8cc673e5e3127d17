/*
 * Each call returns the activity's viewModelStore, read when invoked and not when constructed.
 */
package com.belmenix.playnow.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PlayerActivityViewModelStoreLambda(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

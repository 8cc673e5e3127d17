/*
 * Same as PlayerActivityViewModelStoreLambda: every call returns the given activity's current
 * viewModelStore.
 */
package com.belmenix.playnow.ui.player

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PlayerActivityViewModelStoreLambda2(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

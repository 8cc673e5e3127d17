/*
 * Gives back the activity's ViewModelStore whenever it is called as a function.
 */
package com.belmenix.playnow.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityStoreProvider6(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    /**
     * Only the activity is stored.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

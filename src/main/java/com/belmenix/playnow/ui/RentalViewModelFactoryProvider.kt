/*
 * Returns, on each invoke, the createViewModelFactory result for RentalViewModel, built for the
 * held store owner with the activity's Koin scope.
 */
package com.belmenix.playnow.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStoreOwner
import app.tv.ui.RentalViewModel
import org.koin.core.qualifier.Qualifier
import org.koin.android.ext.android.getKoinScope
import viewmodels.createViewModelFactory

/** Supplies the view model factory for [RentalViewModel], resolved in the activity's scope. */
class RentalViewModelFactoryProvider(
    private val owner: ViewModelStoreOwner,
    private val activity: ComponentActivity
) : Function0<Any> {
    private val qualifier: Qualifier? = null
    /**
     * Always null, so no parameter producer reaches createViewModelFactory.
     */
    private val parameters: Function0<Any>? = null
    /**
     * The Koin scope is fetched at call time.
     */
    override fun invoke(): Any =
        createViewModelFactory(
            owner,
            RentalViewModel::class,
            qualifier,
            parameters,
            activity.getKoinScope()
        )
}

/*
 * Acts as a factory producer: each call returns a Koin factory that builds EpgViewModel from the
 * fragment's Koin scope.
 */
package com.belmenix.playnow.ui.epg

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import app.value.Qualifier

/** Builds the Koin factory that creates the fragment's [EpgViewModel]. */
class EpgViewModelProvider(
    private val owner: () -> ViewModelStoreOwner,
    private val viewModelFragment: Fragment,
) : () -> ViewModelProvider.Factory {

    /**
     * Null, so Koin resolves EpgViewModel without a named qualifier.
     */
    private val qualifier: Qualifier? = null
    /**
     * Null, so no constructor parameters are passed to the view model.
     */
    private val parameters: (() -> ParametersHolder)? = null

    /**
     * Each call builds a new factory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        KoinViewModelFactory(EpgViewModel::class, viewModelFragment.getKoinScope(), qualifier, parameters)
}

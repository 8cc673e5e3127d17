/*
 * Builds the MainViewModel scoped to the fragment itself: FragmentOwnerProducer supplies the
 * owner, and the fragment's Koin scope supplies dependencies to MiscUtils.createViewModel.
 */
package com.belmenix.playnow.ui.main.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.value.Qualifier
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder

internal class MainViewModelCreator(
    val owner: FragmentOwnerProducer,
    val fragment: Fragment
) : Function0<MainViewModel> {
    /**
     * With parameters and qualifier both null, creation takes no extra arguments and no qualifier.
     */
    private val parameters: (() -> ParametersHolder)? = null
    private val qualifier: Qualifier? = null

    override fun invoke(): MainViewModel = MiscUtils.createViewModel(
        owner.invoke() as ViewModelStoreOwner,
        MainViewModel::class,
        qualifier,
        parameters,
        fragment.getKoinScope()
    ) as MainViewModel
}

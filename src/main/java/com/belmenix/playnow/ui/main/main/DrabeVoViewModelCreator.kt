/*
 * Builds a DrabeVoViewModel when invoked. It resolves dependencies through the fragment's own Koin
 * scope but stores the view model under the activity that SharedActivityOwnerProducer returns.
 */
package com.belmenix.playnow.ui.main.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.value.Qualifier
import app.multi.MiscUtils
import app.drabevo.DrabeVoViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder

/**
 * Passes the activity as store owner, so fragments of one activity can share one
 * DrabeVoViewModel.
 */
internal class DrabeVoViewModelCreator(
    val owner: SharedActivityOwnerProducer,
    val fragment: Fragment
) : Function0<DrabeVoViewModel> {
    private val parameters: (() -> ParametersHolder)? = null
    private val qualifier: Qualifier? = null

    /**
     * The owner calls requireActivity, so invoking this while the fragment is not attached throws
     * IllegalStateException.
     */
    override fun invoke(): DrabeVoViewModel = MiscUtils.createViewModel(
        owner.invoke() as ViewModelStoreOwner,
        DrabeVoViewModel::class,
        qualifier,
        parameters,
        fragment.getKoinScope()
    ) as DrabeVoViewModel
}

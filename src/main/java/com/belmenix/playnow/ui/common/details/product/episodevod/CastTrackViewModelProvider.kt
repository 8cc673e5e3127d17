/*
 * Passes MiscUtils.createViewModel the hosting activity as store owner, the CastTrackViewModel
 * class and the fragment's Koin scope. The activity, not the fragment, is therefore the store
 * owner for this view model.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import org.koin.android.ext.android.getKoinScope
import org.koin.core.qualifier.Qualifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.multi.MiscUtils
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Resolves the cast view model against the hosting activity, using the fragment's scope. */
class CastTrackViewModelProvider(
    private val owner: ActivityProvider,
    private val fragment: Fragment
) : Lambda<Any>(0), Function0<Any> {

    /**
     * Always null, so no qualifier is passed.
     */
    private val qualifier: Qualifier? = null

    /**
     * Always null, so no construction parameters are passed.
     */
    private val parameters: (() -> Any)? = null

    /**
     * The owner is invoked here, so the fragment must already be attached when this runs.
     */
    override fun invoke(): Any = MiscUtils.createViewModel(
        owner() as ViewModelStoreOwner,
        CastTrackViewModel::class,
        qualifier,
        parameters,
        fragment.getKoinScope()
    )
}

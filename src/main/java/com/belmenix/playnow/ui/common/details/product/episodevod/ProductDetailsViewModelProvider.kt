/*
 * Passes MiscUtils.createViewModel the fragment as store owner, the ProductDetailsViewModel class,
 * the caller's parameters and the fragment's Koin scope. Unlike the cast provider, the fragment
 * itself is the store owner here.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import org.koin.android.ext.android.getKoinScope
import org.koin.core.qualifier.Qualifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.multi.MiscUtils
import app.productdetails.ProductDetailsViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Resolves the product details view model against the fragment itself, with the given parameters. */
class ProductDetailsViewModelProvider(
    private val owner: FragmentSelf,
    private val parameters: (() -> Any)?,
    private val fragment: Fragment
) : Lambda<Any>(0), Function0<Any> {

    /**
     * Always null, so no qualifier is passed.
     */
    private val qualifier: Qualifier? = null

    /**
     * The caller's parameters are forwarded unchanged, and they may be null.
     */
    override fun invoke(): Any = MiscUtils.createViewModel(
        owner() as ViewModelStoreOwner,
        ProductDetailsViewModel::class,
        qualifier,
        parameters,
        fragment.getKoinScope()
    )
}

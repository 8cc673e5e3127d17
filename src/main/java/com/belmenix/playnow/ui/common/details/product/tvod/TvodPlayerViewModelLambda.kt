/*
 * Creates the PlayerViewModel on demand from the activity that the owner lambda returns. The
 * fragment's Koin scope, a null qualifier and null parameters go to MiscUtils.createViewModel.
 * Other fragments that use the same activity store can reach the same view model.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import com.belmenix.playnow.ui.player.PlayerViewModel
import app.value.Qualifier
import app.multi.MiscUtils
import org.koin.android.ext.android.getKoinScope

class TvodPlayerViewModelLambda(
    private val owner: TvodPlayerViewModelOwnerLambda,
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val qualifier: Qualifier? = null
    private val parameters: (() -> Any?)? = null
    override operator fun invoke(): Any {
        val viewModelStoreOwner = owner.invoke() as ViewModelStoreOwner
        val koinScope = fragment.getKoinScope()
        return MiscUtils.createViewModel(viewModelStoreOwner, PlayerViewModel::class, qualifier, parameters, koinScope)
    }
}

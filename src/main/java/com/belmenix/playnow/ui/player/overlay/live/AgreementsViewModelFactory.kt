package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import kotlin.jvm.internal.Lambda

class AgreementsViewModelFactory(
    owner: SecondFragmentProvider,
    private val thisViewModel: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val owner: () -> Any? = owner
    private val qualifier: Fa.a_2? = null
    private val parameters: (() -> Any?)? = null

    /**
     * Looks up AgreementsViewModel in the owner's store on each call; qualifier and parameters are
     * always null.
     */
    override fun invoke(): Any? {
        return c2.f_2.n(
            owner.invoke() as ViewModelStoreOwner,
            AgreementsViewModel::class,
            qualifier,
            parameters,
            g4.e_2.t(thisViewModel)
        )
    }
}

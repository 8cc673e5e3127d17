package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import app.tv.ui.RentalViewModel

class RentalViewModelFactory(
    owner: FragmentProvider,
    private val thisViewModel: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    private val owner: () -> Any? = owner
    private val qualifier: Fa.a_2? = null
    private val parameters: (() -> Any?)? = null

    /**
     * Each call resolves RentalViewModel against the owner's store; qualifier and parameters
     * always stay null.
     */
    override fun invoke(): Any? {
        return c2.f_2.n(
            owner.invoke() as ViewModelStoreOwner,
            RentalViewModel::class,
            qualifier,
            parameters,
            g4.e_2.t(thisViewModel)
        )
    }
}

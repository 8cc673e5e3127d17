/*
 * Zero-argument function returning its constructor fragment; AgreementsViewModelFactory and
 * SecondViewModelStoreProvider use it as owner.
 */
package com.belmenix.playnow.ui.player.overlay.live

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class SecondFragmentProvider(
    private val fragment: Fragment,
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Fragment {
        return fragment
    }
}

/*
 * Returns the fragment itself, so view models built through it are tied to that fragment.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class TvodViewModelOwnerLambda(private val fragment: Fragment) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        return fragment
    }
}

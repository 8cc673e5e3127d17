package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class TvodVoucherViewModelOwnerLambda(private val fragment: Fragment) : Lambda<Any?>(0), () -> Any? {
    /**
     * The activity owns the shared VoucherViewModel; this throws IllegalStateException while the
     * fragment is detached.
     */
    override operator fun invoke(): Any? = fragment.requireActivity()
}

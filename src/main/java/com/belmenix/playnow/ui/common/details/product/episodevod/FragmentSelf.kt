/*
 * Returns the wrapped fragment itself, so it can serve as its own store owner.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentSelf(
    private val fragment: Fragment
) : Lambda<Fragment>(0), Function0<Fragment> {

  override fun invoke(): Fragment = fragment
}

/*
 * Supplies the fragment's hosting activity anew on every call.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityProvider(
    private val fragment: Fragment
) : Lambda<FragmentActivity>(0), Function0<FragmentActivity> {

    /**
     * Throws when the fragment is not attached to an activity at call time.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}

/*
 * Returns the Lifecycle of the LifecycleOwner given at construction.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class OwnerLifecycleGetterOne(private val owner: LifecycleOwner) : () -> Lifecycle {
    override fun invoke(): Lifecycle = owner.lifecycle
}

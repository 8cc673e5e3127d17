/*
 * Reads the wrapped owner's lifecycle on every call, storing nothing between calls.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class OwnerLifecycleGetterThree(private val owner: LifecycleOwner) : () -> Lifecycle {
    override fun invoke(): Lifecycle = owner.lifecycle
}

/*
 * Supplies the lifecycle of the wrapped LifecycleOwner each time it is invoked.
 */
package com.belmenix.playnow.ui.common.details.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class OwnerLifecycleGetterTwo(private val owner: LifecycleOwner) : () -> Lifecycle {
    override fun invoke(): Lifecycle = owner.lifecycle
}

/*
 * Wraps a Koin lookup as a no-argument function: each call asks Koin for a
 * ScheduledExecutorService, with no qualifier and no parameters.
 */
package com.belmenix.playnow.ui.player

import android.content.ComponentCallbacks
import org.koin.android.ext.android.get
import java.util.concurrent.ScheduledExecutorService

class PlayerActivityInjectExecutorLambda(
    private val thisInject: ComponentCallbacks,
) : () -> ScheduledExecutorService {
    override fun invoke(): ScheduledExecutorService = thisInject.get(
        qualifier = null,
        parameters = null,
    )
}

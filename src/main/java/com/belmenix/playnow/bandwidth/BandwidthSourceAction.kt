package com.belmenix.playnow.bandwidth

import com.belmenix.playnow.ui.tv.tv.ObserverDelegate
import com.belmenix.common.lifecycle.map
import bandwidth.BandwidthLambda
import bandwidth.RedirBaseUrlSource

internal class BandwidthSourceAction(
    @JvmField val source: RedirBaseUrlSource
) : Function0<Unit> {

    /**
     * observeForever has no lifecycle owner, so the observer stays until removed; every call adds
     * another one.
     */
    override fun invoke() {
        // Transform the redirect base URL stream and forward every result to the listener
        source.redirBaseUrlDataSource.value.map(BandwidthLambda(source, 1))
            .observeForever(
                ObserverDelegate(12, RedirBaseUrlForwarder(source.eventListener.listener))
            )

    }
}

/*
 * Reads the host activity's ViewModelStore on each call, so stored view models outlive a fragment.
 */
package com.belmenix.playnow.ui.player.overlay.vod

import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val ownerProducer: ActivityOwnerProducer) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore =
        ownerProducer().viewModelStore
}

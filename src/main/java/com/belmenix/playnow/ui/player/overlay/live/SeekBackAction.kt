package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.ui.player.PlayerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SeekBackAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        val viewModel = this.receiver as PlayerViewModel
        // Does nothing while liveStatusLiveData holds null; otherwise seeks to a position derived
        // from the status and DEFAULT_SEEK_STEP.
        viewModel.liveStatusLiveData.value?.also {
            viewModel.seekTo(it.minus(PlayerViewModel.DEFAULT_SEEK_STEP))
        }
        return Unit
    }
}

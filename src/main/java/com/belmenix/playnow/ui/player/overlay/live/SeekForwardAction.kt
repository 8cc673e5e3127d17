package com.belmenix.playnow.ui.player.overlay.live

import com.belmenix.playnow.ui.player.PlayerViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SeekForwardAction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {
    override fun invoke(): Any? {
        val viewModel = this.receiver as PlayerViewModel
        // No live status yet means no seek; the target comes from the current status and
        // DEFAULT_SEEK_STEP.
        viewModel.liveStatusLiveData.value?.also {
            viewModel.seekTo(it.plus(PlayerViewModel.DEFAULT_SEEK_STEP))
        }
        return Unit
    }
}

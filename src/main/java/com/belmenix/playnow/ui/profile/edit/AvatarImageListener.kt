package com.belmenix.playnow.ui.profile.edit

import android.util.Log
import coil.request.ErrorResult
import coil.request.ImageRequest

/**
 * Listens to an avatar image load; [kind] names the screen that loads it (0 profile form, 1 avatar
 * list, 2 profile list, 3 account header). A failed load is logged and the view keeps its
 * placeholder.
 */
class AvatarImageListener(private val kind: Int) : ImageRequest.Listener {
    override fun onError(request: ImageRequest, result: ErrorResult) {
        val screen = when (kind) {
            0 -> "profile form"
            1 -> "avatar list"
            2 -> "profile list"
            else -> "account"
        }
        Log.w("AvatarImage", "Avatar of the $screen not loaded: ${request.data}", result.throwable)
    }
}

package com.belmenix.playnow.model.playitem

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.dialog.sheet.ConfirmDialogFragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.player.entity.PlayItem

/**
 * NDCA-restricted playback: an item limited to the operator's network, asked to play while the
 * device is on another network ([IspType.ALL]), is not played; a dialog tells the user so and the
 * step fails with [NdcaException]. Any other item passes on unchanged.
 */
class NdcaDialogPlayItemTransformer(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val product: Product,
    private val ispType: IspType?,
) : PlayItemTransformer {

    override fun transform(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        if (!playItem.playNetworkProviderLimited || ispType != IspType.ALL) {
            callback(Result.success(playItem))
            return
        }
        if (fragmentManager.isDestroyed) {
            callback(Result.failure(CannotShowDialogException("Fragment manager is destroyed")))
            return
        }
        if (fragmentManager.isStateSaved) {
            callback(Result.failure(CannotShowDialogException("Fragment manager's already saved its state")))
            return
        }
        val dialog = ConfirmDialogFragment()
        dialog.title = product.title
        dialog.message = context.getString(R.string.error_http_403_video_forbidden_ndca)
        dialog.positiveText = context.getString(R.string.ok)
        dialog.positiveCallback = {
            it.dismiss()
            callback(Result.failure(NdcaException()))
        }
        dialog.cancelCallback = { callback(Result.failure(NdcaException())) }
        dialog.isCancelable = true
        dialog.show(fragmentManager, null)
    }

    /** The item is restricted to the operator's network (NDCA) and cannot play. */
    class NdcaException : Exception("NDCA restricted")
}

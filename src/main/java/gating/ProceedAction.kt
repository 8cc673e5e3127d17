package gating

import android.content.DialogInterface
import com.belmenix.playnow.player.entity.PlayItem

/** The dialog's confirm action: the item goes on to play. */
class ProceedAction(
    private val callback: (Result<PlayItem>) -> Unit,
    private val playItem: PlayItem,
    private val kind: Int,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) = callback(Result.success(playItem))
}

package actions

import android.content.DialogInterface
import com.belmenix.playnow.model.playitem.AdultsOnlyDialogPlayItemTransformer
import com.belmenix.playnow.player.entity.PlayItem

/** The adult-content dialog's decline (kind 5) and cancel (kind 6): the item does not play. */
class ResultAction(
    private val kind: Int,
    private val callback: (Result<PlayItem>) -> Unit,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) =
        callback(Result.failure(AdultsOnlyDialogPlayItemTransformer.UserNotAdultException()))
}

package agreements

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.core.ButtonBinding
import app.playback.PlayItemResolver
import app.rating.SwitchedLambda
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.agreements.DaiDialogFragment

/**
 * The DAI agreement step of a playback start: for a [live] with DAI, the first agreement the user
 * still has to accept is shown in the DAI dialog before the item plays (SwitchedLambda kind 17,
 * ShowDialogTask, PlaybackContinuation kind 3 on ButtonBinding's agreement form); any other item
 * passes on. The live overlay gates the agreements on the same flag (LiveLoadHandler).
 */
@Suppress("UnusedReceiverParameter")
internal fun Context.createEnableAgreementsHelper(
    fragmentManager: FragmentManager,
    live: SpecLiveDigest?,
    agreementsViewModel: AgreementsViewModel,
): PlayItemResolver = object : PlayItemResolver {
    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        val binding = ButtonBinding(fragmentManager, agreementsViewModel)
        binding.dialog = DaiDialogFragment()
        @Suppress("UNCHECKED_CAST")
        SwitchedLambda(binding, { result: Any? -> callback(result as Result<PlayItem>) }, playItem, 17)(live?.dai)
    }
}

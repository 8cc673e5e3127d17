package product

import android.content.ComponentCallbacks
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.playback.PlayItemResolver
import app.talvovex.NdcaStore
import epg.availabilityStep
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.player.createPlayItem

/** The play-start steps of a product, as steps of steps.StepChain. */
internal object ProductSteps {

    /**
     * The product's play chain (PlayerUtils.createPlayItem): availability, the network-limited
     * notice for [ispType], adults-only confirmation and where to continue ([autoPlay]). The
     * availability step reads its contextual info from Koin, so [contextualInfo] is not read here.
     */
    @Suppress("UNUSED_PARAMETER")
    fun productStep(
        callbacks: ComponentCallbacks,
        context: Context,
        fragmentManager: FragmentManager,
        digest: ProductDigest,
        ispType: IspType?,
        autoPlay: AutoPlay,
        contextualInfo: NdcaStore,
    ): PlayItemResolver {
        val transformer = callbacks.createPlayItem(context, fragmentManager, digest, ispType, autoPlay)
        return object : PlayItemResolver {
            override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) =
                transformer.transform(playItem, callback)
        }
    }

    /** The first step of a live's play chain: the availability check of [digest] (as the EPG chain's first step). */
    fun liveStep(callbacks: ComponentCallbacks, digest: ProductDigest): PlayItemResolver =
        callbacks.availabilityStep(digest)
}

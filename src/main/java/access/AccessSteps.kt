package access

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.playback.PlayItemResolver
import app.talvovex.NdcaStore
import chain.asStep
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import tracking.withPageTracking

/** The access step of a live's play chain, as a step of steps.StepChain. */
internal object AccessSteps {

    /** The NDCA (network-limited) notice for [ispType]: the same step as the EPG chain's withPageTracking. */
    fun accessStep(
        context: Context,
        fragmentManager: FragmentManager,
        digest: ProductDigest,
        ispType: IspType?,
        contextualInfo: NdcaStore,
    ): PlayItemResolver = context.withPageTracking(fragmentManager, digest, ispType, contextualInfo).asStep()
}

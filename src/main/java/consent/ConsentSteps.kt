package consent

import agreements.createEnableAgreementsHelper
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.playback.PlayItemResolver
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.agreements.AgreementsViewModel

/** The consent step of a live's play chain, as a step of steps.StepChain. */
internal object ConsentSteps {

    /** The DAI agreement step for [live] (createEnableAgreementsHelper). */
    fun agreementStep(
        context: Context,
        fragmentManager: FragmentManager,
        live: SpecLiveDigest?,
        agreementsViewModel: AgreementsViewModel,
    ): PlayItemResolver = context.createEnableAgreementsHelper(fragmentManager, live, agreementsViewModel)
}

/*
 * Receives a Result and runs one of four step chains chosen by caseIndex, always handing the
 * outcome to activity::handlePlayItemResult and then calling onComplete. Case 0 checks the rating,
 * and case 1 runs the product step without autoplay. The other cases chain live, access and
 * agreement steps and differ only in where the agreement step's live digest comes from.
 */
package com.belmenix.playnow.ui

import access.AccessSteps
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.common.AutoPlay
import consent.ConsentSteps
import product.ProductSteps
import rating.RatingSteps
import shared.Ratings
import steps.StepChain

class PlayItemResolver(val activity: MainActivity,
                       val digest: ProductDigest,
                       val onComplete: (() -> Unit)?,
                       val caseIndex: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // A value that is not a Result throws ClassCastException before any step is built
                // or onComplete runs.
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                // Only the rating step runs here, with its level taken from the digest's rating;
                // no product or access step follows.
                StepChain.execute(RatingSteps.ratingStep(activity, activity.supportFragmentManager,
                        Ratings.toLevel(digest.rating)), result, activity::handlePlayItemResult)
                onComplete?.invoke()
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                // AutoPlay.NONE is passed as a fixed value, whereas AutoPlayItemResolver takes the
                // autoPlay mode from its caller.
                StepChain.execute(ProductSteps.productStep(activity, activity, activity.supportFragmentManager, digest,
                        activity.ispType, AutoPlay.NONE, activity.contextualInfo), result,
                        activity::handlePlayItemResult)
                onComplete?.invoke()
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                val liveStep = ProductSteps.liveStep(activity, digest)
                // StepChain.then joins steps in order, so the chain runs the live step, then the
                // access step, then the agreement step.
                val accessChain = StepChain.then(liveStep, AccessSteps.accessStep(activity,
                        activity.supportFragmentManager, digest, activity.ispType, activity.contextualInfo))
                // digest is cast to SpecLiveDigest, so this case throws ClassCastException for any
                // other digest type after liveStep and accessChain are built.
                StepChain.execute(StepChain.then(accessChain,
                        ConsentSteps.agreementStep(activity, activity.supportFragmentManager, digest as SpecLiveDigest,
                                activity.agreementsViewModel.value)), result, activity::handlePlayItemResult)
                onComplete?.invoke()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                val liveStep = ProductSteps.liveStep(activity, digest)
                val accessChain = StepChain.then(liveStep, AccessSteps.accessStep(activity,
                        activity.supportFragmentManager, digest, activity.ispType, activity.contextualInfo))
                val fragmentManager = activity.supportFragmentManager
                // The live is looked up by id in the view model's current list. If that list is
                // null or holds no digest with this id, the agreement step receives null.
                @Suppress("UNCHECKED_CAST")
                val live = (activity.viewModel.lives.value as List<SpecLiveDigest>?)
                        ?.firstOrNull { it.id == digest.id }
                StepChain.execute(StepChain.then(accessChain,
                        ConsentSteps.agreementStep(activity, fragmentManager, live,
                                activity.agreementsViewModel.value)), result, activity::handlePlayItemResult)
                // In every case, onComplete runs after StepChain.execute returns.
                onComplete?.invoke()
            }
        }
        return Unit
    }
}

/*
 * Serves as a one-argument callback that takes a Result, runs it through a product step built from
 * the activity, digest and autoPlay, passes the outcome to activity::handlePlayItemResult, then
 * calls onComplete. Both caseIndex branches do the same work.
 */
package com.belmenix.playnow.ui

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.common.AutoPlay
import product.ProductSteps
import steps.StepChain

class AutoPlayItemResolver(val activity: MainActivity,
                           val digest: ProductDigest,
                           val autoPlay: AutoPlay,
                           val onComplete: (() -> Unit)?,
                           val caseIndex: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The cast checks only that value is a Result; any other argument throws
                // ClassCastException, and nothing after it runs.
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                // The step reads ispType and contextualInfo from the activity at call time, so
                // each invocation sees their current values.
                StepChain.execute(ProductSteps.productStep(activity, activity, activity.supportFragmentManager, digest,
                        activity.ispType, autoPlay, activity.contextualInfo), result,
                        activity::handlePlayItemResult)
                // onComplete may be null and is called after StepChain.execute returns.
                onComplete?.invoke()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as Result<Any?>
                StepChain.execute(ProductSteps.productStep(activity, activity, activity.supportFragmentManager, digest,
                        activity.ispType, autoPlay, activity.contextualInfo), result,
                        activity::handlePlayItemResult)
                onComplete?.invoke()
            }
        }
        return Unit
    }
}

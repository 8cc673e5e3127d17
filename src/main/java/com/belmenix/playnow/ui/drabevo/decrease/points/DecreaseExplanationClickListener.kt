/*
 * Click handler for the explanation fragment. Kind 0 runs the fragment's callback and any other
 * kind navigates back. Each does nothing when that property is null.
 */
package com.belmenix.playnow.ui.drabevo.decrease.points

import android.view.View

internal class DecreaseExplanationClickListener(
    private val fragment: DrabeVoDecreaseExplanationFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> fragment.callback?.invoke()
            else -> fragment.navigator?.navigateBack()
        }
    }
}

package com.belmenix.playnow.ui.common

import android.view.View
import androidx.fragment.app.DialogFragment
import com.play.playnow.R

/**
 * A screen that can be shown in a container or as a dialog, with a progress bar in its layout
 * (R.id.progressBar); it records no measurement parameters unless it overrides them.
 */
abstract class BaseFragment : DialogFragment() {

    val progressBar: View get() = requireView().findViewById(R.id.progressBar)

    open fun getScreenMeasurementParams(): Map<*, *> = emptyMap<String, Any>()
}

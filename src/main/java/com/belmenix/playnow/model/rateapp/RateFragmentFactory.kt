package com.belmenix.playnow.model.rateapp

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.model.rateapp.data.RateModuleState

/** Builds the dialog that asks the user about the app in the given rate state. */
interface RateFragmentFactory {
    fun createFragment(
        context: Context,
        rateModuleState: RateModuleState,
        positiveCallback: () -> Unit,
        negativeCallback: () -> Unit,
        neutralCallback: (() -> Unit)?,
    ): DialogFragment
}

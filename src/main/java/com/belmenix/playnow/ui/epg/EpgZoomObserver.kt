/*
 * Turns zoom inputs into mediator values for EpgLiveDataProvider. Kind 0 converts the time window
 * height into the time span it covers. Kinds 1 and 2 pass the new offset or the new refresh,
 * together with the other's current value, to EpgFragment.postScaledWidth.
 */
package com.belmenix.playnow.ui.epg

import android.util.DisplayMetrics
import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration
import java.util.concurrent.TimeUnit

class EpgZoomObserver(
    val viewModel: EpgViewModel,
    val mediator: MediatorLiveData<Any?>,
    val fragment: EpgFragment,
    val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                val normalizedWindow = param as Int?
                val refresh = viewModel.refresh.value as Float?
                if (normalizedWindow != null && refresh != null) {
                    // Example: a height of 600 with refresh 2.0 at densityDpi 320 (density 2)
                    // gives 600 / 2 / 2 × 60 = 9000 seconds, which is 2.5 hours.
                    val dm = fragment.resources.displayMetrics
                    val density = dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
                    // Window height in pixels converted to the time span it shows at the current zoom
                    mediator.value = Duration.ofSeconds(
                        (normalizedWindow / refresh / density * TimeUnit.MINUTES.toSeconds(1L)).toLong()
                    )
                }
            }
            1 -> EpgFragment.postScaledWidth(mediator, fragment, param as Duration?, viewModel.refresh.value as Float?)
            else -> EpgFragment.postScaledWidth(mediator, fragment, viewModel.offset.value as Duration?, param as Float?)
        }
    }
}

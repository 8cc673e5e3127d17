/*
 * Base fragment that uses a vertical seek bar as a screen brightness control. bindSeekBar watches
 * the system brightness setting so outside changes move the bar, installs
 * BrightnessSeekBarListener and sets the starting progress. onResume sets the progress again, and
 * onDestroyView unregisters the observer. Progress comes from an Int held by the shared view
 * model's mediaAnalytics when there is one, otherwise from the converted system setting.
 */
package com.belmenix.playnow.ui.player

import android.content.Context
import android.provider.Settings
import androidx.fragment.app.Fragment
import brightness.BrightnessObserver
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.ui.player.overlay.VerticalSeekBar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.math.ln

open class VerticalSeekbarPlayerBaseFragment : Fragment() {
    var seekBar: VerticalSeekBar? = null
    var brightnessObserver: BrightnessObserver? = null
    val playerViewModel: PlayerViewModel by sharedViewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        this.brightnessObserver?.let { brightnessObserver ->
            brightnessObserver.context.contentResolver.unregisterContentObserver(brightnessObserver)
        }
    }

    final override fun onResume() {
        super.onResume()
        // An Int returned by mediaAnalytics takes priority over the system brightness.
        this.seekBar?.progress = playerViewModel.mediaAnalytics?.getData() as Int? ?: readScreenBrightness()
    }

    fun readScreenBrightness(): Int {
        return try {
            val hostActivity: Context? = activity
            // Reading the setting needs the host activity's content resolver; when the fragment is
            // detached, the default value 127 is converted instead.
            if (hostActivity != null && isAdded) {
                brightnessToProgress(Settings.System.getInt(hostActivity.contentResolver, "screen_brightness"))
            } else {
                AppLogger.logger.i("app.VerticalSeekbarPlayerBaseFragment", "Fragment not attached to an activity", null)
                brightnessToProgress(127)
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            brightnessToProgress(127)
        }
    }

    fun bindSeekBar(seekBar: VerticalSeekBar) {
        this.seekBar = seekBar
        val requireContext = requireContext()
        // The observer callback rereads the system setting and ignores the view model's value.
        val brObserver = BrightnessObserver(requireContext) { seekBar.progress = readScreenBrightness() }
        this.brightnessObserver = brObserver
        brObserver.context.contentResolver.registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, brObserver)
        seekBar.setOnSeekBarChangeListener(BrightnessSeekBarListener(this))
        seekBar.progress = this.playerViewModel.mediaAnalytics?.getData() as Int? ?: readScreenBrightness()
    }

    /**
     * Worked values for brightnessToProgress: 255 gives ln 5.541, then 100.37 after scaling and
     * offset, and 255 after the 255/100 factor; 127 gives 220; 1 gives -23, since toInt truncates
     * toward zero. A brightness of 0 gives ln = -Infinity, which toInt turns into Int.MIN_VALUE.
     */
    companion object {
        // Converts a system screen brightness value into seek bar progress.
        @JvmStatic
        fun brightnessToProgress(brightness: Int): Int =
            ((ln(brightness.toDouble()) * 19.811 - 9.411) * 255.0f / 100).toInt()
    }
}

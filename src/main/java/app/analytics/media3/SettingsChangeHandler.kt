/*
 * Reacts to a settings change, with mode choosing how the value is read: mode 0 treats it as the
 * analytics enabled flag, any other mode as network connection details. Enabling creates a video
 * adapter from the helper's player only after initialization and only when none exists; disabling
 * unregisters the request listener, destroys the adapter and clears the helper's reference to it.
 */
package app.analytics.media3

import android.util.Log
import com.npaw.analytics.video.VideoAdapter
import network.NetworkConnectionDetails

internal class SettingsChangeHandler(
    private val helper: NpawAnalyticsHelper,
    private val mode: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val enabled = value as Boolean
                // Before the helper is initialized, enabled flag changes are ignored entirely.
                if (helper.initialized.get()) {
                    when (enabled) {
                        true -> {
                            if (helper.videoAdapter == null) {
                                // With no player available yet, enabling does nothing.
                                val player = helper.player ?: return
                                Log.d("n7.NPawHelper", "enabled flag changed to true -> initVideoAdapter(it, null)")
                                helper.initVideoAdapter(player, null)
                            }
                        }
                        false -> {
                            Log.d("n7.NPawHelper", "enabled flag changed to false -> destroyVideoAdapter()")
                            Log.d("n7.NPawHelper", "destroyVideoAdapter")
                            val adapter: VideoAdapter? = helper.videoAdapter
                            if (adapter != null) {
                                adapter.removeOnWillSendRequestListener(helper.requestListener)
                                adapter.destroy()
                                helper.videoAdapter = null
                            }
                        }
                    }
                }
            }
            else -> {
                // The connection type is stored in its string form on the shared analytics
                // options.
                val details = value as NetworkConnectionDetails
                helper.analyticsOptions.apply {
                    setNetworkConnectionType(details.connectionType.toString())
                }
            }
        }
    }
}

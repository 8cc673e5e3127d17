/*
 * Groups the context, helper and remote parameter for metering, and reads the stored configuration
 * once at construction, using RC when read returns null.
 */
package bandwidth

import android.content.Context
import app.clock.ClockListener
import app.player2.ContextStorage
import com.belmenix.playnow.bandwidth.BandwidthConfiguration
import com.belmenix.playnow.bandwidth.BandwidthMeterConf
import remoteconfig.JsonRemoteParam

class BandwidthMeter(

    val context: Context,

    val bandwidthMeterHelper: ContextStorage,

    val bandwidthMeterConfigData: JsonRemoteParam,

    bandwidthStorage: ClockListener<BandwidthConfiguration, String>

) {

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var meterConf: BandwidthMeterConf

    val configuration = bandwidthStorage
        .read() ?: BandwidthConfiguration.RC

    companion object
}

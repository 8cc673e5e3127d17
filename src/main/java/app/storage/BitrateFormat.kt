/*
 * Formats a bitrate given in bits per second as megabits with three decimals and a US decimal
 * point: 2500000 gives "2.500 Mbps".
 */
package app.storage

import app.media2.VideoTrack
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@Suppress("MagicNumber")
fun VideoTrack.formatBitrateMbps(): String {
    val mbps = bitrate / 1_000_000.0 // Обратите внимание на .0

    val formatter = DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US))

    val mbpsString = formatter.format(mbps)
    return "${mbpsString} Mbps"
}

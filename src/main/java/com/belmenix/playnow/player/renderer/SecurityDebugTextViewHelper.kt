/*
 * Builds a multi-line diagnostic text for a TextView out of the current playback state. It covers
 * device security, display HDR, refresh rate and modes, codec capabilities, the DASH
 * representations, the last downloaded and displayed chunks, buffering and the last renderer
 * error. Chunk callbacks push into two LiveData fields, and a merged LiveData of those chunks, the
 * loaded item, codec info, manifest and error is observed on the main thread. Each emission
 * rebuilds the whole text through updateText, and refreshDebugText does the same from the latest
 * held values on demand. Nothing is written until textView is assigned, and the display lines need
 * that view to sit inside an activity.
 */
package com.belmenix.playnow.player.renderer

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import chunks.ChunkListener
import chunks.registerChunkListener
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.belmenix.common.lifecycle.mergeFour
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.player.renderer.exoplayer.CodecInfo
import com.belmenix.playnow.player.renderer.exoplayer.CodecInfoSource
import com.belmenix.playnow.player.renderer.exoplayer.Quadruple
import com.belmenix.playnow.player.renderer.utils.DisplayFormatter
import com.belmenix.playnow.player.renderer.utils.findActivityFromView
import com.belmenix.playnow.player.renderer.utils.getDisplayCompat
import com.belmenix.playnow.player.renderer.utils.getRefreshRate
import com.belmenix.playnow.player.renderer.utils.isHdrSupported
import com.belmenix.playnow.player.toMediaItems
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Acts as a ChunkListener, so chunk events reach it through onDownloadChunk and onDisplayChunk
 * once the init block has registered it.
 */
internal class SecurityDebugTextViewHelper(
    private val loadedItemLV: LiveData<RenderItem?>,
    private val codecInfoSource: CodecInfoSource,
    private val player: ExoPlayer,
    private val error: LiveData<RendererException?>
) : ChunkListener {
    companion object {
        private const val LOG_TAG = "n7.SecurityDebugTVHlpr"
    }

    /**
     * Uses the device's default locale and is only used for the manifest availability and publish
     * times in getManifestInfo.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * While this is null, updateText still builds the string but shows it nowhere, and the display
     * queries print null or fallback values.
     */
    var textView: TextView? = null

    /**
     * Written with setValue, so chunk callbacks must arrive on the main thread, and a null chunk
     * empties that part of the text.
     */
    private var downloadedChunkLV: MutableLiveData<MediaChunk?> = MutableLiveData()
    private var displayedChunkLV: MutableLiveData<MediaChunk?> = MutableLiveData()

    init {
        // Registration and observeForever are posted to the main looper, because observeForever
        // must run there, even when the helper is built on another thread.
        Handler(Looper.getMainLooper()).post {
            registerChunkListener(this)

            // Chunk, codec, manifest and error updates all end in one text refresh
            mergeFour(
                    downloadedChunkLV,
                    displayedChunkLV,
                    mergeFour(
                        loadedItemLV,
                        codecInfoSource.videoCodecInfo,
                        codecInfoSource.audioCodecInfo,
                        codecInfoSource.manifest,
                        ::Quadruple
                    ),
                    error,
                    ::Quadruple
                )
                .observeForever { (downloadedChunk, displayedChunk, renderInfo, lastError) ->
                    val (loadedItem, videoCodecInfo, audioCodecInfo, manifest) = renderInfo ?: return@observeForever
                    // Runs only once the inner merge of item, codecs and manifest has produced a
                    // value, because a null renderInfo returns early above.
                    updateText(
                        loadedItem,
                        videoCodecInfo,
                        audioCodecInfo,
                        manifest,
                        downloadedChunk,
                        displayedChunk,
                        lastError
                    )
                }
        }
    }


    /**
     * Returns a header with the period count and times, then one line per video representation
     * from tallest to shortest, then the audio ones sorted by language. A leading * marks the
     * representation whose format id equals the player's current video or audio format id. Column
     * widths come from the longest id, the longest bitrate and the longest codec string among the
     * first period's representations.
     */
    private fun getManifestInfo(manifest: DashManifest?): String {
        if (manifest == null) return ""

        val availabilityStartTime = manifest.availabilityStartTimeMs
        val publishTimeMs = manifest.publishTimeMs
        val firstPeriod = manifest.toMediaItems().firstOrNull()

        val representation = firstPeriod?.adaptationSets?.flatMap { it.representations }

        // maxByOrNull picks the representation with the longest id and reads its length, so ids
        // "v1" and "video-720" give width 9. With no first period the width falls back to 2.
        val maxIdLength =
            representation?.maxByOrNull { r -> r.format.id?.length ?: 0 }?.format?.id?.length ?: 2
        // Width is the digit count of the highest bitrate, so 4500000 gives 7, which is also the
        // fallback.
        val maxBitrateLength =
            representation?.maxByOrNull { r -> r.format.bitrate }?.format?.bitrate?.toString()?.length
                ?: 7

        // Representations with an `f` value only count as video when their container says so
        val videoRepresentations = representation
            ?.filter { r -> if(r.format.language != null) r.format.containerMimeType?.lowercase()?.contains("video") == true else true}
        // Only the video list sets the codec column width, but the audio lines reuse it so the
        // columns line up. The fallback width is 11.
        val maxCodecLength = videoRepresentations?.maxByOrNull { r -> r.format.codecs?.length ?: 0 }?.format?.codecs?.length ?: 11

        val videoReps = videoRepresentations
            ?.sortedWith(
                compareByDescending<Representation>
                { r -> r.format.height }
            )
            ?.let { sorted ->
                DisplayFormatter.joinLines(sorted) {
                    "${if (player.videoFormat?.id == it.format.id) "*" else " "}[${
                        DisplayFormatter.tail(
                            it.format.id,
                            maxIdLength
                        )
                    }][${DisplayFormatter.hpad(it.format.width)}x${DisplayFormatter.vpad(it.format.height)} ${DisplayFormatter.padNumber(it.format.bitrate, maxBitrateLength)} b/s cod:${DisplayFormatter.padText(it.format.codecs, maxCodecLength)}]"
                }
            }

        // Representations without an `f` value only count as audio when their container says so
        val audioReps = representation
            ?.filter { r -> if(r.format.language == null) r.format.containerMimeType?.lowercase()?.contains("audio") == true else true}
            ?.sortedWith( compareBy { r -> r.format.language } )
            ?.let { sorted ->
                DisplayFormatter.joinLines(sorted) { "${if (player.audioFormat?.id == it.format.id) "*" else " "}[${
                    DisplayFormatter.tail(
                        it.format.id,
                        maxIdLength
                    )
                }][${DisplayFormatter.padValue(it.format.language, 6)}    ${DisplayFormatter.padNumber(it.format.bitrate, maxBitrateLength)} b/s cod:${DisplayFormatter.padText(it.format.codecs, maxCodecLength)}]" }
            }

        // Both times are treated as epoch milliseconds and shown in dateFormat's pattern.
        return "Period count:${manifest.periodCount} avail:${dateFormat.format(Date(availabilityStartTime))} pub: ${
            dateFormat.format(
                Date(publishTimeMs)
            )
        }\n$videoReps\n$audioReps"
    }

    /**
     * Without a view, or with no activity found from it, the template prints "Disp-rfr:null Hz".
     */
    private fun getDisplayRefreshRate(): String {
        val activity = textView?.findActivityFromView()

        val refreshRate = activity?.getRefreshRate()
        return "Disp-rfr:${refreshRate} Hz"
    }

    private fun getDisplayModes(): String {
        val activity = textView?.findActivityFromView()

        val display = activity?.getDisplayCompat()

        val modes = display?.supportedModes?.joinToString("\n") { dm ->
            var text =
                "[${dm.modeId}] ${dm.physicalWidth}x${dm.physicalHeight}@${dm.refreshRate}"
            // alternativeRefreshRates exists only from API 31 (S), so older devices list modes
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (dm.alternativeRefreshRates.isNotEmpty()) {
                    text += " alt (${dm.alternativeRefreshRates.joinToString("/")})Hz"
                }
            }
            text
        } ?: ""

        return "DisplayModes: $modes"
    }

    private fun getHdrDisplayCapability(): String {
        val activity = textView?.findActivityFromView()
        // A missing view or activity counts as no HDR support, giving "Disp-HDR-cap:N".
        val hdr = activity?.isHdrSupported() ?: false

        return if (hdr) "Disp-HDR-cap:Y" else "Disp-HDR-cap:N"
    }

    /**
     * Cod-HDR-cap is Y when any advertised profile level's profile falls in the HEVC, VP9 or AV1
     * HDR profile sets. If the capabilities or their profile levels are null, the function returns
     * an empty string instead of a codec line.
     */
    private fun getVideoCodecInfo(codecInfo: CodecInfo?): String {
        if (codecInfo == null) return ""
        codecInfo.mediaCodecInfo.capabilities?.let { codecCapabilities ->
            codecCapabilities.profileLevels?.let { profileLevels ->
                var hdr = false
                profileLevels.forEach { pl ->
                    if (pl.profile in DisplayFormatter.hevcHdrProfiles) hdr = true
                    if (pl.profile in DisplayFormatter.vp9HdrProfiles) hdr = true
                    if (pl.profile in DisplayFormatter.av1HdrProfiles) hdr = true
                }
                return "Vcod:${codecInfo.codecName} (adap:${codecInfo.mediaCodecInfo.adaptive} sec:${codecInfo.mediaCodecInfo.secure} tunn:${codecInfo.mediaCodecInfo.tunneling} Cod-HDR-cap:${if (hdr) "Y" else "N"})"
            }
        }
        return ""
    }

    /**
     * Has-MKey is true only when a multikey DRM was chosen. Without one, the second line's three
     * DRM fields print as null.
     */
    private fun getSecurityInfo(loadedItem: RenderItem?): String {
        if (loadedItem == null) return "No loading-item"
        val si = loadedItem.securityInfo ?: return "No security info"
        return "Safe:${si.isDeviceSafe} Sec-Lvl:${si.deviceSecurityLevel} HDCP:${si.deviceHDCPLevel} Has-MKey:${si.chosenMultikeyDrm != null}" +
                "\nDRM-Max-Height:${si.chosenMultikeyDrm?.maxHeight} DRM-Sec-Lvl:${si.chosenMultikeyDrm?.securityLevel} DRM-HDCP:${si.chosenMultikeyDrm?.hdcp}"
    }

    private fun getBufferingInfo(): String {
        val bufferedPos = formatMillis(player.bufferedPosition)
        val bufferDur = formatMillis(player.totalBufferedDuration)
        // Buffered position and total buffered duration come from the player in milliseconds and
        // are shown as hh:mm:ss next to the buffered percentage.
        return "Bfrd: ${player.bufferedPercentage}% Bfrd dur:${bufferDur} Bfrd pos: ${bufferedPos}"
    }

    /**
     * Splits microseconds into zero-padded hours, minutes and seconds. For example, 3725000000 µs
     * is 3725 s, which gives 01:02:05. Hours do not wrap at 24, and sub-second parts are dropped.
     */
    private fun formatMicros(micros: Long): String {
        val hours = TimeUnit.MICROSECONDS.toHours(micros)
        val minutes = TimeUnit.MICROSECONDS.toMinutes(micros) % 60
        val seconds = TimeUnit.MICROSECONDS.toSeconds(micros) % 60
        return String.format("%02d", hours) + ":" +
                String.format("%02d", minutes) + ":" +
                String.format("%02d", seconds)
    }

    /**
     * Same hh:mm:ss layout as formatMicros, but the input is in milliseconds, as the player's
     * buffer values are.
     */
    private fun formatMillis(millis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return String.format("%02d", hours) + ":" +
                String.format("%02d", minutes) + ":" +
                String.format("%02d", seconds)
    }

    private fun describeError(lastError: RendererException?): String =
        if (lastError == null) "" else "\nLast Error: $lastError"

    /**
     * The chunk index and its start and end media times are shown. Chunk times are in
     * microseconds, hence formatMicros.
     */
    private fun describeDownloadChunk(mediaChunk: MediaChunk?): String =
        if (mediaChunk == null) "" else
            "[L.Downl.Ch <${mediaChunk.chunkIndex}> ${formatMicros(mediaChunk.startTimeUs)} - ${
                formatMicros(
                    mediaChunk.endTimeUs
                )
            }]"

    private fun describeDisplayChunk(mediaChunk: MediaChunk?): String =
        if (mediaChunk == null) "" else
            "[L.Disp.Ch <${mediaChunk.chunkIndex}> ${formatMicros(mediaChunk.startTimeUs)} - ${
                formatMicros(
                    mediaChunk.endTimeUs
                )
            }]"

    private fun getAudioCodecInfo(codecInfo: CodecInfo?): String {
        if (codecInfo == null) return ""
        return "Acod:${codecInfo.codecName} (adap:${codecInfo.mediaCodecInfo.adaptive} sec:${codecInfo.mediaCodecInfo.secure} tunn:${codecInfo.mediaCodecInfo.tunneling})"
    }

    /**
     * Rebuilds the text from whatever each source holds now, without waiting for an emission. Call
     * it on the main thread, because it writes to the TextView.
     */
    fun refreshDebugText() {
        updateText(
            loadedItemLV.value,
            codecInfoSource.videoCodecInfo.value,
            codecInfoSource.audioCodecInfo.value,
            codecInfoSource.manifest.value,
            downloadedChunkLV.value,
            displayedChunkLV.value,
            error.value
        )
    }

    private fun updateText(
        loadedItem: RenderItem?,
        videoCodecInfo: CodecInfo?,
        audioCodecInfo: CodecInfo?,
        manifest: DashManifest?,
        lastDownloadedChunk: MediaChunk?,
        lastDisplayedChunk: MediaChunk?,
        lastError: RendererException?,
    ) {
        val errorText = describeError(lastError)
        val secInfo = getSecurityInfo(loadedItem)
        val hdrDisplay = getHdrDisplayCapability()
        val refreshRateInfo = getDisplayRefreshRate()
        val modes = getDisplayModes()

        // With no loaded item, only the security line, which then reads "No loading-item", and any
        // error are shown. Codec, chunk, buffering and manifest parts are skipped.
        if (loadedItem == null) {
             textView?.text = "${secInfo}${errorText}"
            return
        }
        val vci = getVideoCodecInfo(videoCodecInfo)
        val aci = getAudioCodecInfo(audioCodecInfo)
        val mi = getManifestInfo(manifest)
        val lddc = describeDownloadChunk(lastDownloadedChunk)


        // Order: security, HDR and refresh rate on one line, then display modes, video codec,
        // audio codec, displayed and downloaded chunks, buffering, manifest details and finally
        // the error. Empty parts leave blank lines.
        val text = "$secInfo $hdrDisplay $refreshRateInfo\n$modes\n$vci\n$aci\n" +
                "${describeDisplayChunk(lastDisplayedChunk)} ${lddc}" +
                "\n${getBufferingInfo()}\n$mi$errorText"
        textView?.text = text

    }

    /**
     * Called through the ChunkListener registration made in init. The LiveData emission then
     * triggers a full text rebuild.
     */
    override fun onDownloadChunk(mediaChunk: MediaChunk?) {
        downloadedChunkLV.value = mediaChunk
    }

    override fun onDisplayChunk(mediaChunk: MediaChunk?) {
        displayedChunkLV.value = mediaChunk
    }
}

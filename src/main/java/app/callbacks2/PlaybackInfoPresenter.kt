/*
 * Builds a multi-line debug report of playback state and shows it in a TextView. The init block
 * merges ten LiveData sources (chunk stats, loaded item, decoder info, manifest, track selections,
 * download data, EPG) into one MediatorLiveData. Any emission calls updateInfo, which reads each
 * source's current value, queries the player and the activity's display, formats each section and
 * writes the text to infoView. With a loaded item it also passes the parts to onInfoReady. Across
 * calls the presenter keeps minNextUpdate, lastManifest and lastPublishTime, so the FPub and
 * LastPubDist fields depend on the order of earlier updates.
 */
package app.callbacks2

import android.net.Uri
import android.os.Build
import android.view.Display
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Representation

import app.chunks.ChunkStats
import app.player2.PlayerCodecListener as CodecPlayerListener
import app.dash.periods
import app.info.InfoListener
import app.livedata.map
import app.livedata.toAnyLiveData
import app.codec.CodecProfiles
import app.datasource.DataSource
import app.callbacks2.TrackRenderer as SubtitleSourceHolder
import com.belmenix.common.util.concurrent.runOnMainThread
import app.callbacks2.TrackRenderer
import app.util2.findActivityFromView
import app.util2.formatFloatTrimmed

import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.player.renderer.RenderItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.temporal.ChronoField

/**
 * The constructor takes the observed sources. The player is public and is polled directly for
 * buffer figures on each update.
 */
class PlaybackInfoPresenter(
  private val loadedItemLV: LiveData<RenderItem?>,
  private val codecInfoSource: CodecPlayerListener,
  val player: ExoPlayer,
  private val contentSource: TrackRenderer,
  private val subtitleSource: SubtitleSourceHolder,
  private val downloadStats: DataSource,
  epgItemLV: LiveData<*>
) : InfoListener {
  
  /**
   * When null, no text is written, and the HDR, refresh-rate and display-mode sections fall back
   * to false, "null" and "" because no activity can be found.
   */
  var infoView: TextView? = null
  /**
   * Invoked only when a loaded item exists; the branch without an item updates the text alone.
   */
  var onInfoReady: ((PlaybackInfo) -> Unit)? = null

  /**
   * Formats the availability-start and publish times of the manifest in the device's default
   * locale.
   */
  private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

  private val timeFormatter = DateTimeFormatterBuilder()
    .appendValue(ChronoField.HOUR_OF_DAY, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
    .appendLiteral(':')
    .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
    .appendFraction(ChronoField.NANO_OF_SECOND, 3, 3, true)
    .toFormatter()

  /**
   * Rendered as the "L.Downl.Ch" range and as the "Chunk.Len" duration.
   */
  val videoChunkLive: MutableLiveData<ChunkStats?> = MutableLiveData()
  /**
   * Rendered as the "L.Disp.Ch" range.
   */
  val audioChunkLive: MutableLiveData<ChunkStats?> = MutableLiveData()
  
  /**
   * Lowest manifest publish time seen so far, shown as FPub. It starts at Long.MAX_VALUE and is
   * only lowered, never reset.
   */
  private var minNextUpdate = Long.MAX_VALUE

  /**
   * A null EPG item stays null here and is later shown as "N/A".
   */
  private val epgLive = epgItemLV.map { it?.toString() }

  init {
    val sources = arrayOf(
      videoChunkLive.toAnyLiveData(),
      audioChunkLive.toAnyLiveData(),
      loadedItemLV.toAnyLiveData(),
      codecInfoSource.videoDecoderInfo.toAnyLiveData(),
      codecInfoSource.audioDecoderInfo.toAnyLiveData(),
      codecInfoSource.currentMediaItem.toAnyLiveData(),
      contentSource.selectedTrack.toAnyLiveData(),
      subtitleSource.selectedTrack.toAnyLiveData(),
      downloadStats.data.toAnyLiveData(),
      epgLive.toAnyLiveData(),
    )
    // The merged list is never read. The observer only uses the emission as a trigger and re-reads
    // every source itself.
    val combine = { values: List<Any?> -> values }
    val merged = MediatorLiveData<List<Any?>>()
    // Each source's callback builds a list holding the new value at its own index and the other
    // sources' current values, so every emission re-fires the merged LiveData.
    sources.mapIndexed { index, source ->
      merged.addSource(source) { value ->
        merged.value = combine(sources.mapIndexed { i, other -> if (i == index) value else other.value })
      }
    }
    // observeForever must run on the main thread and is never removed. The direct call renders
    // once before any source emits.
    runOnMainThread {
      merged.observeForever { updateInfo() }
      updateInfo()
    }
  }

  /**
   * Builds every section from snapshot values, so the result depends only on the sources' current
   * state, the player and the display, not on which source fired.
   */
  fun updateInfo() {
    val loadingItem  = loadedItemLV.value
    val videoDecoder  = codecInfoSource.videoDecoderInfo.value
    val audioDecoder  = codecInfoSource.audioDecoderInfo.value
    val dashManifest  = codecInfoSource.currentMediaItem.value
    val videoChunkStats  = videoChunkLive.value
    val audioChunkStats  = audioChunkLive.value
    val content  = contentSource.selectedTrack.value
    val subtitleTrack  = subtitleSource.selectedTrack.value
    val networkLogEvent  = downloadStats.data.value
    val epgItem  = epgLive.value

    // Strips the query from each DASH source URL and joins them one per line. The result is null
    // with no item or no DASH sources, and that null appears as "null" in sortedVideoString.
    val sortedVideos = loadingItem?.sources?.get(Video.Format.DASH)?.map { source ->
      source.src.newBuilder().apply { query(null) }.build().toString()
    }?.joinToString("\n")

    // Yields "No loading-item" without an item, "No security info" without security info,
    // otherwise a two-line device and DRM summary. Missing DRM values print as null.
    val message_string = loadingItem?.let { item ->
      item.securityInfo?.let { info ->
        val drm = info.chosenMultikeyDrm
        "Safe:${info.isDeviceSafe} Sec-Lvl:${info.deviceSecurityLevel} HDCP:${info.deviceHDCPLevel} Has-MKey:${drm != null}\nDRM-Max-Height:${drm?.maxHeight} DRM-Sec-Lvl:${drm?.securityLevel} DRM-HDCP:${drm?.hdcp}"
      } ?: "No security info"
    } ?: "No loading-item"

    val sortedVideoString = loadingItem?.let { "$sortedVideos\n" } ?: ""

    // Checks every source URL of every format for a "futc" query parameter. Empty without an item.
    val futc = loadingItem?.let{ item->
      val futt = item.sources.values.flatten().asSequence().map { Uri.parse(it.src.toString()) }.any {
        "futc" in it.queryParameterNames
      }
      "futc query param exists: $futt"
    } ?: ""

    // False when infoView is null, no activity is found, or the view has no display.
    val hdrSupported = infoView?.let { activity ->
      activity.findActivityFromView()?.let {
        // From API 30 (R) the view's own display, the activity's; older releases fall back to the
        // deprecated default display.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
          @Suppress("DEPRECATION") it.windowManager.defaultDisplay.isHdr
        } else {
          activity.display?.isHdr ?: false
        }
      }
    } ?: false

    val hdrString = if (hdrSupported) "Disp-HDR-cap:Y" else "Disp-HDR-cap:N"
    // Stays null in the same cases as HDR support, producing "Disp-rfr:null Hz".
    val displayRefreshRate = infoView?.let { activity ->
      activity.findActivityFromView()?.let {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          activity.display
        } else {
          @Suppress("DEPRECATION") it.windowManager.defaultDisplay
        })?.refreshRate?.let { formatFloatTrimmed(it) }
      }
    }

    val dispRfr = "Disp-rfr:${displayRefreshRate} Hz"

    val currDispModes = run {
      infoView?.let { activity ->
        activity.findActivityFromView()?.let { listener ->
          val display: Display? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.display
            else @Suppress("DEPRECATION") listener.windowManager.defaultDisplay

          if (display != null) {
            val info = display.mode

            // The sorts are stable, so the last one dominates: modes are ordered by height, then
            // width, then refresh rate. Example: 1920x1080@60, 1280x720@60, 1920x1080@50 become
            // 1280x720@60, 1920x1080@50, 1920x1080@60.
            val lines = (display.supportedModes?.sortedBy {
              it.refreshRate
            }?.sortedBy {
              it.physicalWidth
            }?.sortedBy {
              it.physicalHeight
            }?.map {
              // Fixed widths align the columns: id padded to 3, width left-aligned to 4, height
              // right-aligned to 4.
              val modeIdStr = it.modeId.toString().padEnd(3, ' ')
              val physWidthStr = it.physicalWidth.toString().padEnd(4, ' ')
              val physHeightStr = it.physicalHeight.toString().padStart(4, ' ')
              val refreshRateStr = formatFloatTrimmed(it.refreshRate)
              val fullRefreshString = "[$modeIdStr] ${physWidthStr}x${physHeightStr}@${refreshRateStr}"

              // Computed but not shown in the mode line
              val alternativeRefreshRateString = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                  if (it.alternativeRefreshRates.isNotEmpty()) {
                    val altStr = run {
                      val sb = StringBuilder("")
                      it.alternativeRefreshRates.joinTo(sb, "/")
                      sb.toString()
                    }
                    "[$altStr]"
                  } else {
                    ""
                  }
                }

                else -> ""
              }

              // The active mode is prefixed "*" and the others get a space, so the entries stay
              // aligned when padded to 23.
              if (it.modeId == info.modeId) {
                "*${fullRefreshString}"
              } else {
                " ${fullRefreshString}"
              }.padStart(23, ' ')
            } ?: emptyList()).chunked(3)
            // Later lines are indented 14 spaces, the length of "DisplayModes: ". With no
            // supported modes the line reads "DisplayModes: null".
            buildString {
              append("DisplayModes: ${lines.firstOrNull()?.joinToString(" ")}\n")
              for (line in lines.drop(1)) {
                append("              ${line.joinToString(" ")}\n")
              }
            }
          } else {
            ""
          }
        }
      } ?: ""
    }

    val currentEpgItemDescription = "Current EpgItem: ${epgItem ?: "N/A"}"

    // Only a loaded item gets the full report. Otherwise just the security message and selected
    // content are shown.
    if (loadingItem != null) {
      // A null manifest leaves the minimum unchanged.
      minNextUpdate = minOf(minNextUpdate, dashManifest?.publishTimeMs ?: Long.MAX_VALUE)
      val video = run {
        // Empty unless the decoder and its profile levels are known. Cod-HDR-cap is Y when any
        // profile falls in one of the three CodecProfiles HDR sets.
        if (videoDecoder != null) {
          val decoderCaps = videoDecoder.codecDetails.capabilities
          val profileLevels = decoderCaps?.profileLevels
          if (profileLevels != null) {
            val description = if (profileLevels.any {
                (it.profile in CodecProfiles.firstHdrProfiles) || (it.profile in CodecProfiles.secondHdrProfiles) || (it.profile in CodecProfiles.thirdHdrProfiles)
              }) "Y" else "N"

            "Vcod:${videoDecoder.decoderName} (adap:${videoDecoder.codecDetails.adaptive} sec:${videoDecoder.codecDetails.secure} tunn:${videoDecoder.codecDetails.tunneling} Cod-HDR-cap:$description)"
          } else {
            ""
          }
        } else {
          ""
        }
      }
      
      val audio = if (audioDecoder == null) { "" } else {
        "Acod:${audioDecoder.decoderName} (adap:${audioDecoder.codecDetails.adaptive} sec:${audioDecoder.codecDetails.secure} tunn:${audioDecoder.codecDetails.tunneling})"
      }

      val dash = if (dashManifest == null) {
        ""
      } else {
        // Inspects only the first representation of the first adaptation set of the first period.
        // An explicit multi-segment one gives Timeline, another multi-segment one gives IndexMode,
        // anything else or an empty level gives "".
        val format = dashManifest.periods.run {
          this.firstOrNull()?.run {
            this.adaptationSets.firstOrNull()?.run {
              this.representations.firstOrNull()?.run {
                if (this is Representation.MultiSegmentRepresentation) {
                  this.takeIf { it.isExplicit }?.let {
                    "Addressing: Timeline"
                  } ?: "Addressing: IndexMode"
                } else {
                  ""
                }
              } ?: ""
            } ?: ""
          } ?: ""
        }

        // Every representation of the first period, across all adaptation sets. Null when the
        // manifest has no periods.
        val avcList = dashManifest.periods.run {
          this.firstOrNull()?.run {
            this.adaptationSets.flatMap {
              it.representations
            }
          }
        }

        // Column widths: id width is the longest id (default 2), and the bitrate width is the
        // digit count of the highest bitrate (default 7). The codecs width is taken from the video
        // list only, and the audio rows reuse it.
        var codecCodecsLength = 7
        var codecLength = 11
        val codecWidthLength = avcList?.maxByOrNull { it.format.id?.length ?: 0 }?.format?.id?.length ?: 2
        codecCodecsLength = avcList?.maxByOrNull { it.format.bitrate }?.format?.bitrate?.toString()?.length ?: codecCodecsLength

        // Keeps a representation whose language is set only when its container MIME type contains
        // "video". A representation with a null language is always kept.
        val avcString: String? = avcList?.filter {
          if (it.format.language != null) {
            it.format.containerMimeType?.lowercase()?.contains("video") == true
          } else {
            true
          }
        }?.let { av ->
          codecLength = av.maxByOrNull { it.format.codecs?.length ?: 0 }?.format?.codecs?.length ?: codecLength
          // Orders video rows by width, then height, then bitrate, ascending. Example:
          // 1280x720@3000000 comes before 1920x1080@2000000.
          av.sortedWith { rep, rep2 ->
            val i = rep.format.width?.compareTo(rep2.format.width ?: 0) ?: 0
            val j = rep.format.height?.compareTo(rep2.format.height ?: 0) ?: 0
            if (i == 0) { // width equals
              if (j == 0) { // height equals
                rep.format.bitrate.compareTo(rep2.format.bitrate)
              } else { j }
            } else { i }
          }.run {
            CodecProfiles.formatRepresentations(this) { representation ->
              val repFormat = representation.format
              "${repFormat.id.orEmpty().padEnd(codecWidthLength)} ${repFormat.bitrate.toString().padStart(codecCodecsLength)} ${repFormat.codecs.orEmpty().padEnd(codecLength)}"
            }
          }
        }

        // This is the mirror of the video filter. A null language requires "audio" in the container
        // MIME type, and a non-null language is always kept.
        val audioString: String? = avcList?.filter {
          if (it.format.language == null) {
            it.format.containerMimeType?.lowercase()?.contains("audio") == true
          } else {
            true
          }
        }?.let { au ->
          au.sortedWith { rep, rep2 ->
            val i = rep.format.sampleRate.compareTo(rep2.format.sampleRate)
            if (i == 0) { // sampleRate equals
              rep.format.bitrate.compareTo(rep2.format.bitrate)
            } else { i }
          }.run {
            CodecProfiles.formatRepresentations(this) { representation ->
              val repFormat = representation.format
              "${repFormat.id.orEmpty().padEnd(codecWidthLength)} ${repFormat.bitrate.toString().padStart(codecCodecsLength)} ${repFormat.codecs.orEmpty().padEnd(codecLength)}"
            }
          }
        }

        // The distance is recomputed only when the publish time changes. The first manifest gives
        // null, and a repeated manifest keeps the old value. Example: publish 10:00:00.000 then
        // 10:00:08.500 gives 8, since integer division truncates.
        val previousManifest = lastManifest
        val publishTime = dashManifest.publishTimeMs
        // Distance in seconds between the two latest distinct manifest publish times
        if (previousManifest == null || publishTime != previousManifest.publishTimeMs) {
          lastPublishTime = previousManifest?.let { (publishTime - it.publishTimeMs) / 1000 }
        }
        // Saved on every call, so the next comparison is always against the latest manifest.
        lastManifest = dashManifest
        val lastUpdateString = lastPublishTime?.let { "LastPubDist: ${it}s" } ?: ""

        "Period count:${dashManifest.periodCount} avail:${dateFormat.format(Date(dashManifest.availabilityStartTimeMs))} $format\nFPub: ${dateFormat.format(Date(minNextUpdate))} LPub: ${dateFormat.format(Date(publishTime))} $lastUpdateString\n$avcString\n$audioString"
      }
      
      // Despite its name, this value fills PlaybackInfo.chunksLength, while the audio-chunk text
      // fills chunks.
      val chunkInfo = videoChunkStats?.let {
        val lowerDurationString = formatMicros(it.startTimeUs)
        val higherDurationString = formatMicros(it.endTimeUs)
        "[L.Downl.Ch <${it.chunkIndex}> $lowerDurationString - $higherDurationString]"
      } ?: ""

      // Truncated to whole seconds: a span of 5_999_999 µs shows as 5s.
      val lenInfo = videoChunkStats?.let {
        "Chunk.Len: ${TimeUnit.MICROSECONDS.toSeconds(it.endTimeUs - it.startTimeUs)}s"
      } ?: ""

      val displayInfo = audioChunkStats?.let {
        val lowerDurationString = formatMicros(it.startTimeUs)
        val higherDurationString = formatMicros(it.endTimeUs)
        "[L.Disp.Ch <${it.chunkIndex}> $lowerDurationString - $higherDurationString]"
      } ?: ""

      // Both player values are milliseconds, passed to formatDuration.
      val bufferedPosition = player.bufferedPosition
      val bufferedPositionString = formatDuration(bufferedPosition)

      val bufferedDuration = player.totalBufferedDuration
      val bufferedDurationString = formatDuration(bufferedDuration)

      // The percentage is left-aligned in three characters so the following fields stay in place.
      val activeBuffer = player.bufferedPercentage
      val activeBufferString = "Bfrd: ${activeBuffer.toString().padEnd(3,' ')}% Bfrd dur:$bufferedDurationString Bfrd pos: $bufferedPositionString"

      val playbackInfo = PlaybackInfo(
        videoUrls = sortedVideoString,
        securityInfo = message_string,
        hdrDescription = hdrString,
        displayRefreshRate = dispRfr,
        currentDisplayModes = currDispModes,
        videoCodec = video,
        audioCodec = audio,
        chunks = displayInfo,
        chunksLength = chunkInfo,
        bufferedDuration = activeBufferString,
        chunkLengthDuration = lenInfo,
        dashItemDescription = dash,
        futc = futc,
        contentTracks = subtitleTrack ?: "",
        currentEpgItemDescription = currentEpgItemDescription
      )

      // The text adds the selected content after the DASH section. A null subtitle track prints as
      // "null" here but as "" in contentTracks. The text always ends with the fixed "Server Time
      // did not fetch" line.
      val conc: String = playbackInfo.videoUrls +
          playbackInfo.securityInfo + " " + playbackInfo.hdrDescription +
          " " + playbackInfo.displayRefreshRate + "\n" +
          playbackInfo.currentDisplayModes + playbackInfo.videoCodec +
          "\n" + playbackInfo.audioCodec + "\n" + playbackInfo.chunks + " " +
          playbackInfo.chunksLength + "\n" + playbackInfo.bufferedDuration +
          " " + playbackInfo.chunkLengthDuration + "\n" +
          playbackInfo.dashItemDescription + content + "\n" +
          playbackInfo.futc + "\n" +
          (subtitleTrack.toString() + "\n" + currentEpgItemDescription + "\nServer Time did not fetch")
      infoView?.text = conc
      onInfoReady?.invoke(playbackInfo)
    } else {
      // String concatenation turns a null content selection into the text "null".
      val infoTxt = message_string + content
      infoView?.text = infoTxt
    }
  }

  /**
   * Persist between updateInfo calls. Used only to compute LastPubDist.
   */
  private var lastPublishTime: Long? = null
  private var lastManifest: DashManifest? = null

  companion object {
    @JvmStatic
    fun formatDuration(millis: Long): String {
      val unit = TimeUnit.MILLISECONDS
      val hours = unit.toHours(millis)
      val minutes = unit.toMinutes(millis) % 60
      val seconds = unit.toSeconds(millis) % 60
      return "${"%02d".format(hours)}:${"%02d".format(minutes)}:${"%02d".format(seconds)}"
    }

    @JvmStatic
    fun formatMicros(micros: Long): String {
      val unit = TimeUnit.MICROSECONDS
      val hours = unit.toHours(micros)
      val minutes = unit.toMinutes(micros) % 60
      val seconds = unit.toSeconds(micros) % 60
      return "${"%02d".format(hours)}:${"%02d".format(minutes)}:${"%02d".format(seconds)}"
    }
  }
}

/** The renderer's selected track (TrackRenderer.getTrackCount(), the dispatcher's selected-track LiveData). */
private val TrackRenderer.selectedTrack: LiveData<*> get() = trackCount

/** The decoder's codec data (CodecInfo.mediaCodecInfo). */
private val app.player2.CodecInfo.codecDetails get() = mediaCodecInfo

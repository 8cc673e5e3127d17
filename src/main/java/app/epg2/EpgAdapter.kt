/*
 * Binds EPG entries, each paired with its live channel, into ComplexEpgViewHolder rows, with list
 * diffing on the given executor. onBindViewHolder wires the three click callbacks and decides NDCA
 * availability from NdcaStore and ispType. bindData then fills texts, images, progress and
 * overlays, and bindDecoration sets the channel logo and badges. isStartOverEnabled, ispType and
 * the current value of the contextual LiveData are read only at bind time, so changes to them show
 * after rows are rebound.
 */
package app.epg2

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import app.config.AppConfig
import app.diff.ItemDiffCallback
import app.extensions.context
import app.imageload.GlideRequests
import app.catalog.items.DallaVanItem
import app.talvovex.AvailabilityChecker as ContextualInfo
import app.talvovex.NdcaStore
import app.text.ContentFormatter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareBrightImage
import com.belmenix.playnow.api.v2.common.dto.bestColorSquareImage
import com.belmenix.playnow.api.v2.common.dto.bestGenericImage
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import java.util.concurrent.Executor

class EpgAdapter internal constructor(
    backgroundExecutor: Executor,
    private val exUpcContextualInfo: LiveData<ContextualInfo>,
    private val ndcaContextualInfo: NdcaStore
) :
    ListAdapter<DallaVanItem, ComplexEpgViewHolder>(
        AsyncDifferConfig.Builder(ItemDiffCallback(0))
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build() as AsyncDifferConfig<DallaVanItem>
    ) {

    /**
     * A null callback leaves its view without a listener on the next bind.
     */
    var onItemClick: ((ComplexEpg) -> Unit)? = null
    var onLiveClick: ((ComplexEpg) -> Unit)? = null
    var onRecordClick: ((ComplexEpg) -> Unit)? = null
    var isStartOverEnabled = false
    var ispType: IspType? = null

    init {
        setHasStableIds(false)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).live.entityId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplexEpgViewHolder {
        return ComplexEpgViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: ComplexEpgViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.apply {
            // Listeners are rebuilt on each bind, so they carry the callback current at that time.
            itemView.setOnClickListener(
                onItemClick?.let { EpgClickListener(it, this, 1) }
            )
            topOverlay.setOnClickListener(
                onLiveClick?.let { EpgClickListener(it, this, 2) }
            )
            bottomOverlay.setOnClickListener(
                onRecordClick?.let {
                    EpgClickListener(it, this, 0)
                }
            )

            // A missing liveId counts as no flag; NDCA also needs ispType ALL, so a null ispType
            // hides the icon.
            val ndcaEnabled = item.live.liveId?.let { ndcaContextualInfo.findFlag(it) } ?: false
            val ndcaAvailable = ndcaEnabled && ispType == IspType.ALL

            itemView.findViewById<View>(R.id.ndcaIconCached).visibility =
                if (ndcaAvailable) View.VISIBLE else View.GONE

            val overlayEnabled = isStartOverEnabled

            bindData(item, overlayEnabled)
            // NDCA availability and start-over both hide the my-channel and recommended badges in
            // bindDecoration.
            bindDecoration(item, overlayEnabled, ndcaAvailable)
        }
    }

    private fun ComplexEpgViewHolder.bindData(
        item: DallaVanItem,
        overlayEnabled: Boolean
    ) {
        complexEpg = item.epgItem

        with(complexEpg.toEpgItem()) {
            title.also {
                titleView.visibility = View.VISIBLE
                // The title goes into subtitleView; titleView gets the date range further down.
                subtitleView.text = it
                val lastBroadcastTime =
                    ContentFormatter.formatDetails(context, this)

                timeView.apply {
                    // A null detail string from formatDetails hides the time line.
                    visibility = if (lastBroadcastTime == null) View.GONE else View.VISIBLE
                    text = lastBroadcastTime
                }
            }

            // Only the first genre is shown, capitalised, in durationView: "drama" becomes
            // "Drama"; with no genres the placeholder shows instead.
            val genre = genres.firstOrNull()?.toString()?.let {
                it.replaceFirstChar { char -> char.uppercase() }
            } ?: ""
            with(durationView) {
                text = genre
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }

            genrePlaceholder.visibility = if (durationView.text.isEmpty()) View.VISIBLE else View.GONE

            titleView.text =
                ContentFormatter.formatDateRange(context, since, till, ZoneId.systemDefault())

            val coverImage = covers.bestGenericImage
            val logoImage = item.live.logos.bestGenericImage
            val coverUrl = coverImage?.url

            // The cover is center-cropped; if it fails, the channel logo is loaded at poster size
            // without animation.
            GlideRequests.configure(
                requestManager.load(coverUrl).centerCrop().error(
                    requestManager.load(logoImage?.url)
                        .override(posterWidthPx, posterHeightPx).dontAnimate()
                ),
                true
            ).into(thumbnail)

            val startTime = Instant.now()
            val durationMillis = duration?.toMillis()
            // Progress is elapsed time: a 3,600,000 ms show ending in 900,000 ms gets progress
            // 2,700,000 of 3,600,000, that is 75 percent.
            val millisTillEnd = Duration.between(startTime, till).toMillis()
            with(progressBar) {
                durationMillis?.let {
                    max = it.toInt()
                    progress = (it - millisTillEnd).toInt()
                }
            }
            // The same instant serves both progress and the live check, so the two agree.
            val isLive = this.isOn(startTime)
            val showInfoContainer = liveStream
            infoContainer.visibility = if (showInfoContainer == true) View.VISIBLE else View.GONE
            progressBar.visibility = if (isLive) View.VISIBLE else View.GONE

            // For a live row with id >= 0 exactly one overlay shows: the top one when contextual
            // info exists and start-over is available, otherwise the bottom one; other rows show
            // neither.
            val verticalDividerVisible =
                id >= 0 && isLive &&
                    exUpcContextualInfo.value?.let { item.live.checkStartOverAvailable(it) } == true
            topOverlay.visibility =
                if (verticalDividerVisible) View.VISIBLE else View.GONE

            val rightDividerVisible =
                id >= 0 && isLive &&
                    exUpcContextualInfo.value.let { it == null || !item.live.checkStartOverAvailable(it) }
            bottomOverlay.visibility = if (rightDividerVisible) View.VISIBLE else View.GONE

            // The focus overlay needs the start-over flag plus the same live and id conditions.
            focusOverlay.visibility = if (overlayEnabled) {
                if (id >= 0 && isLive) View.VISIBLE else View.GONE
            } else View.GONE
        }
    }

    private fun ComplexEpgViewHolder.bindDecoration(
        dallaVanItem: DallaVanItem,
        isStartOverEnabled: Boolean,
        ndcaAvailable: Boolean
    ) {
        val channelLogo =
            (if (AppConfig.isWideScreen) {
                // Wide screens use the bright square logo.
                dallaVanItem.live.logos.bestColorSquareBrightImage
            } else {
                dallaVanItem.live.logos.bestColorSquareImage
            })?.url
        requestManager.load(channelLogo).centerCrop().into(badgeView)

        // Each badge shows only for its channel kind while neither NDCA nor start-over is on.
        val myViewVisibility =
            if (dallaVanItem.live.isMyChannel && !ndcaAvailable && !isStartOverEnabled) View.VISIBLE else View.GONE

        val recViewVisibility =
            if (dallaVanItem.live.isRecommendedChannel && !ndcaAvailable && !isStartOverEnabled) View.VISIBLE else View.GONE

        myChannelView.visibility = myViewVisibility
        actionContainer.visibility = recViewVisibility
    }
}

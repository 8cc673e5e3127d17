/*
 * Binds the player overlay's programme guide rows to a RecyclerView and diffs each new list on the
 * supplied background executor. Callers push rows through epgOverlay and player state through
 * digest and the other observed setters, and each setter rebinds the rows. onBindViewHolder reads
 * this shared state at bind time: selection from selectedItemId, availability from epgUtils and
 * forceAvailable, the fallback poster from backgroundImage, and click handlers from the two
 * listener fields. A blinking animator is kept for each holder so that the next bind of that
 * holder can cancel it.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import android.animation.ObjectAnimator
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.utils.bEpg.BEpgAvailabilityResult
import app.diff.ItemDiffCallback
import app.text.firstGenreSequence
import format.formatAiringTime
import format.formatEpgSubtitle
import spans.joinSpannable
import styling.applySpanStyle
import utils.EpgUtils
import views.context
import java.util.concurrent.Executor
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import com.google.android.material.color.MaterialColors

internal class EpgAdapter(
    backgroundExecutor: Executor,
    private val epgUtils: EpgUtils
) :
    ListAdapter<ExtEpgItemWithContext, EpgItemViewHolder>(
        AsyncDifferConfig.Builder(ItemDiffCallback(0) as DiffUtil.ItemCallback<ExtEpgItemWithContext>)
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    ) {
    /**
     * Both listeners are read only in onBindViewHolder, so a new value reaches rows already on
     * screen only after a rebind.
     */
    var posterClickListener: ((Any?) -> Unit)? = null
    var descriptionClickListener: ((Any?) -> Unit)? = null
    var backgroundImage: Image? = null
    /**
     * A mirror of the last submitted list, or empty for null, set before the async diff starts.
     */
    var items = emptyList<ExtEpgItemWithContext>()
    /**
     * Compared with each row's extId; this plain property does not rebind, so callers must call
     * refresh() after changing it.
     */
    var selectedItemId: Long? = null
    /**
     * Only true forces availability; null and false leave the start-time check in force.
     */
    var forceAvailable: Boolean? = null

    /** Rebinds every row: selection, availability and the airing progress follow. */
    fun refresh() = notifyDataSetChanged()

    /** The channel played: its logo is the rows' fallback poster, a barker channel makes every row playable. */
    var digest: SpecLiveDigest? = null
        set(value) {
            field = value
            backgroundImage = value?.logos?.getBestGenericImage()
            forceAvailable = value?.barkerChannel
            refresh()
        }

    /** The rows with their record and reminder marks. */
    var epgOverlay: List<ExtEpgItemWithContext>? = null
        set(value) {
            field = value
            submitList(value)
        }

    /** The player's states the rows follow; each change rebinds them. */
    var days: List<Any>? = null
        set(value) { field = value; refresh() }
    var trackingDataMap: Any? = null
        set(value) { field = value; refresh() }
    var selectedReminder: Any? = null
        set(value) { field = value; refresh() }
    var playProgress: PlaybackProgress.PlayState? = null
        set(value) { field = value; refresh() }

    /**
     * Keyed by holder, so a recycled holder can find and cancel the animator from its previous
     * row.
     */
    private val recordAnimators = HashMap<EpgItemViewHolder, ObjectAnimator>()

    init {
        setHasStableIds(true)
    }

    /**
     * Stable ids require extId to be unique among the rows.
     */
    override fun getItemId(position: Int) = getItem(position).extEpgItem.extId

    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int) {
        val contextItem = getItem(position)
        val item = contextItem.extEpgItem
        val selected = item.extId == selectedItemId
        // Snapshotted into locals so the bind uses one consistent value even if the properties
        // change meanwhile.
        val backgroundImage = backgroundImage
        val forceAvailable = forceAvailable
        holder.currentItem = item
        val epgItem = item.toEpgItem()
        holder.titleText.text = epgItem.title

        // Playable only when available and already started, unless availability is forced
        val available = holder.epgUtils.checkAvailability(item) == BEpgAvailabilityResult.AVAILABLE &&
            (epgItem.hasStarted(Instant.now()) || forceAvailable == true)
        holder.availabilityIcon.visibility = if (available) View.VISIBLE else View.GONE

        val timeContext = holder.context
        val airingTime = timeContext.formatAiringTime(epgItem.since, epgItem.till, holder.displayTimeZone)
            ?.let { SpannableString.valueOf(it) }
            ?.also { it.applySpanStyle(timeContext) }
        // listOfNotNull drops a missing part, so the two-space separator appears only when both
        // time and genre exist, e.g. "20:00 - 21:00  Drama".
        holder.airingText.text = joinSpannable("  ", listOfNotNull(airingTime, epgItem.genres.firstGenreSequence()))

        val subtitleContext = holder.context
        holder.subtitleText.text = subtitleContext.formatEpgSubtitle(epgItem)
            ?.let { SpannableString.valueOf(it) }
            ?.also { it.applySpanStyle(subtitleContext) }

        // Stops any animation left from this holder's earlier row and restores full alpha before
        // the record state is chosen again.
        recordAnimators.remove(holder)?.cancel()
        holder.recordText.alpha = 1f
        // Only the first true flag shows, in the order current, then past, then future.
        if (contextItem.isCurrentRecordVisible) {
            holder.labelText.text = holder.parent.context.getString(R.string.label_pvr_recording)
            holder.recordLayout.visibility = View.VISIBLE
            // Fades from 0 to 1 in 1000 ms and back again, repeating forever, so one full blink
            // takes two seconds.
            val animator = ObjectAnimator.ofFloat(holder.recordText, View.ALPHA, 0f, 1f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE

                this.duration = 1000
            }
            animator.start()
            recordAnimators[holder] = animator
            holder.recordText.setBackgroundResource(R.drawable.ic_epg_overlay_record)
        } else if (contextItem.isPastRecordVisible) {
            holder.labelText.text = holder.parent.context.getString(R.string.label_pvr_recorded)
            holder.recordLayout.visibility = View.VISIBLE
            holder.recordText.setBackgroundResource(R.drawable.ic_epg_overlay_record)
        } else if (contextItem.isFutureRecordVisible) {
            holder.labelText.text = holder.parent.context.getString(R.string.label_pvr_record)
            holder.recordLayout.visibility = View.VISIBLE
            holder.recordText.setBackgroundResource(R.drawable.ic_epg_overlay_want_record)
        } else {
            holder.recordLayout.visibility = View.GONE
        }

        holder.reminderLayout.visibility = if (contextItem.isFutureReminderVisible) View.VISIBLE else View.GONE

        val posterView = holder.posterView
        val bestGenericImage = epgItem.covers.getBestGenericImage()
        // With no cover the URL is null, the load fails, and the error request shows the channel
        // logo instead.
        Glide.with(posterView).load(bestGenericImage?.url).centerCrop()
            .error(Glide.with(posterView).load(backgroundImage?.url))
            .skipMemoryCache(true)
            .into(posterView)

        // Progress is shown only while the programme is airing
        val progressBar = holder.progressBar
        val now = Instant.now()
        val since = epgItem.since.toInstant()
        val till = epgItem.till.toInstant()
        if (now >= since && now <= till) {
            // For example, since 20:00, till 21:00 and now 20:15 give progress 900000 against max
            // 3600000, so the bar is a quarter full.
            val progress = Duration.between(since, now).toMillis().toInt()
            val max = epgItem.duration?.toMillis()?.toInt() ?: Duration.between(since, till).toMillis().toInt()
            // With no duration, max is the span from since to till.
            progressBar.max = max
            progressBar.progress = progress
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }

        holder.liveBadge.visibility = if (epgItem.liveStream == true) View.VISIBLE else View.GONE

        val itemView = holder.itemView
        // The highlight colour is resolved from the theme; unselected rows drop their background
        // entirely, so a recycled row loses an earlier highlight.
        if (selected) {
            itemView.setBackgroundColor(MaterialColors.getColor(itemView.context, 2130969551, 0))
        } else {
            itemView.background = null
        }

        holder.descriptionView.text = epgItem.description

        with(holder) {
            // A null listener passes null, which removes the handler a recycled holder kept from
            // its earlier row.
            posterView.setOnClickListener(posterClickListener.let {
                it?.let {
                    EpgItemClickListener(
                        it,
                        holder,
                        2
                    )
                }
            })
            // The info view reuses the description listener through onItemClick but passes its own
            // code, 1.
            onItemClick = descriptionClickListener
            descriptionView.setOnClickListener(descriptionClickListener.let {
                it?.let {
                    EpgItemClickListener(
                        it,
                        holder,
                        0
                    )
                }
            })
            infoView.setOnClickListener(onItemClick.let {
                it?.let {
                    EpgItemClickListener(
                        it,
                        holder,
                        1
                    )
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgItemViewHolder =
        EpgItemViewHolder(parent, epgUtils)

    override fun submitList(list: List<ExtEpgItemWithContext>?) {
        // items is set before the diff runs, so it may already describe rows that are not on
        // screen yet.
        items = list.orEmpty()
        super.submitList(list)
    }
}

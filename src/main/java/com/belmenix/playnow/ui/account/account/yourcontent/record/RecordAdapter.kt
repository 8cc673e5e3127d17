/*
 * Feeds a RecyclerView with one list made of a header row, the recorded items, a text row that
 * serves as the planned records header, and the planned items. Each item list lives in its own
 * AsyncListDiffer, and each differ's updates are shifted by an offset into that layout.
 * footerPosition and recordsStart follow the current records count, so every position lookup reads
 * the differs' current lists at call time. Row taps and icon taps go to panel sections built from
 * the three click lambdas, and the expanded flag picks which section a row tap reaches. Data
 * enters only through updateRecords and updatePlannedRecords, which also keep hasPlannedRecords in
 * step.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

import app.ui.base.AbstractPanelAdapter
import functions.ResultCallback
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import app.diff.ItemDiffCallback
import app.multi.TaggedDelegate
import app.text.formatDurationHours
import app.text.formatJoinedSpannable
import app.text.formatSeasonEpisode
import app.text.toCharList
import app.holder.TextViewHolder
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import app.swipe.InflatedViewHolder
import views.context
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Rows: header, records, the planned records header (counted only while there are planned records),
 * planned records.
 */
class RecordAdapter(
    backgroundExecutor: Executor
) : AbstractPanelAdapter() {

    /**
     * Counts the header and records through footerPosition, adds the text row only while
     * hasPlannedRecords is set, then adds the planned items. With 3 records and 2 planned that is
     * 2 + 1 + 4 = 7 rows; with 3 records and none planned it is 4, which leaves the row at
     * footerPosition out.
     */
    override fun getItemCount(): Int =
        plannedDiffer.currentList.size + (if (hasPlannedRecords) 1 else 0) + footerPosition

    /**
     * The header row gets id 0, the text row at footerPosition gets 1, and item rows use their
     * epgId. The footerPosition test runs before the recordsStart test, and rows 1 to
     * footerPosition - 1 map to the records list at position - 1.
     */
    override fun getItemId(position: Int): Long {
        return when {
            position == 0 -> 0L
            position == footerPosition -> 1L
            position >= recordsStart -> plannedDiffer.currentList[position - recordsStart].epgId
            else -> recordsDiffer.currentList[position - 1].epgId
        }
    }

    /**
     * Type 0 covers both text rows, 1 the recorded items and 2 the planned items, matching the
     * holders built in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0, footerPosition -> 0
        else -> {
            if (position >= recordsStart) {
                2
            } else {
                1
            }
        }
    }

    /**
     * Bound into row 0; assigning it does not notify, so a new value shows on the next bind.
     */
    var headerText: CharSequence? = null
    /**
     * Bound into the row at footerPosition, which is only counted while hasPlannedRecords is true.
     */
    var footerText: CharSequence? = null
    /**
     * Adds the row at footerPosition to the count and moves plannedDiffer's offset one row down;
     * updatePlannedRecords sets it from whether the submitted planned list is empty.
     */
    var hasPlannedRecords: Boolean = false

    /**
     * Each holder is cast to the type its position implies, so these branches must agree with
     * getItemViewType or the casts throw.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InflatedViewHolder).run {
            when {
                position == 0 -> {
                    val textHolder = this as TextViewHolder
                    textHolder.bindText(headerText)
                }
                position == footerPosition -> {
                    val textHolder = this as TextViewHolder
                    textHolder.bindText(footerText)
                }
                position >= recordsStart -> {
                    val recordHolder = this as RecordViewHolder
                    val item = plannedDiffer.currentList[position - recordsStart]

                    recordHolder.bindItem(item, expanded)
                    recordHolder.run {
                        titleText.text = item.name
                        selectionIndicator.visibility = View.GONE

                        // Planned start times use a fixed Polish locale, whatever the device
                        // language.
                        val locale = Locale("pl", "PL")
                        val dateFormatter = DateTimeFormatter.ofPattern("HH:mm", locale)
                        val dateTimeFormatter = DateTimeFormatter.ofPattern("EEEE, dd.MM HH:mm", locale)
                        val today = LocalDate.now()
                        // The start is moved into the system default zone before its date is
                        // taken, so today and tomorrow follow the device's calendar day; the time
                        // text is formatted from since as given.
                        val dateDay = item.since.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate()

                        // A start today or on the next day uses a string resource that wraps only
                        // the HH:mm time. Any other day, earlier or later, gets weekday, day.month
                        // and time.
                        val dateTimeText = when (dateDay) {
                            today -> context.getString(R.string.term_day_today, dateFormatter.format(item.since))
                            today.plusDays(1) -> context.getString(R.string.term_day_tomorrow, dateFormatter.format(item.since))
                            else -> dateTimeFormatter.format(item.since)
                        }

                        // Without season and episode, the genre is joined with the date text.
                        // Otherwise the season/episode text is joined to the genre first, and the
                        // date text is appended to that result.
                        subtitleText.text = if (item.season == null && item.episode == null) {
                            formatJoinedSpannable(context, item.genre?.toCharList(), dateTimeText)
                        } else {
                            val dateEpisodeText = formatSeasonEpisode(context, item.season, item.episode)
                            formatJoinedSpannable(context, item.genre?.toCharList(), dateEpisodeText).run {
                                formatJoinedSpannable(context, this, dateTimeText)
                            }
                        }

                        Glide.with(iconImage).load(item.images.getBestGenericImage()?.url).into(iconImage)
                        // While expanded, a row tap goes to leadingSection, set through
                        // onRecordClick; otherwise it goes to trailingSection, set through
                        // onPendingRecordClick.
                        recordHolder.setOnRootClickListener(if (expanded) leadingSection else trailingSection)
                    }
                }
                else -> {
                    val listHolder = this as RecordListViewHolder
                    val item = recordsDiffer.currentList[position - 1]

                    listHolder.bindItem(item, expanded)
                    listHolder.run {
                        titleText.text = item.name
                        // Only recorded rows show the selection indicator; planned rows hide it.
                        selectionIndicator.visibility = View.VISIBLE

                        // Recorded rows put the duration where planned rows put the start time.
                        subtitleText.text = if (item.season == null && item.episode == null) {
                            formatJoinedSpannable(context, item.genre?.toCharList(), context.formatDurationHours(item.duration))
                        } else {
                            val dateEpisodeText = formatSeasonEpisode(context, item.season, item.episode)
                            formatJoinedSpannable(context, item.genre?.toCharList(), dateEpisodeText).run {
                                formatJoinedSpannable(context, this, context.formatDurationHours(item.duration))
                            }
                        }

                        Glide.with(iconImage).load(item.images.getBestGenericImage()?.url).into(iconImage)
                        // Only recorded rows get an icon listener; it is centerSection, set
                        // through onFooterClick.
                        listHolder.setOnIconClickListener(centerSection)
                        listHolder.setOnRootClickListener(if (expanded) leadingSection else trailingSection)
                    }
                }
            }
        }
    }

    /**
     * Both text rows share TextViewHolder; any other type number throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> TextViewHolder(parent)
        1 -> RecordListViewHolder(parent)
        2 -> RecordViewHolder(parent)
        else -> throw IllegalArgumentException("invalid view type: $viewType")
    }

    // Records are placed right after the header row.
    val recordsDiffer = AsyncListDiffer<RecordItem>(
        TaggedDelegate(this) { 1 },
        AsyncDifferConfig.Builder<RecordItem>(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<RecordItem>)
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    )

    /**
     * The offset is a lambda, so it reads the planned rows' start at dispatch time and follows the
     * current records count and whether the planned header is shown.
     */
    val plannedDiffer = AsyncListDiffer<RecordItem>(
        TaggedDelegate(this) { footerPosition + (if (hasPlannedRecords) 1 else 0) },
        AsyncDifferConfig.Builder<RecordItem>(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<RecordItem>)
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    )

    /**
     * The differ may compute the diff on backgroundExecutor and dispatch its changes later through
     * its offset delegate. notifyDataSetChanged rebinds every row at once, including the planned
     * rows, whose positions move with the records count.
     */
    fun updateRecords(records: List<RecordItem>) {
        recordsDiffer.submitList(records)
        notifyDataSetChanged()
    }

    fun updatePlannedRecords(plannedRecords: List<RecordItem>) {
        // The planned records header is shown only while there are planned records.
        if (hasPlannedRecords) {
            if (plannedRecords.isEmpty()) {
                // The flag is cleared before notifyItemRemoved so the count already excludes the
                // row; with 3 records, this removes row 4.
                hasPlannedRecords = false
                notifyItemRemoved(footerPosition)
            }
        } else if (plannedRecords.isNotEmpty()) {
            // The flag is set first so the count already includes the row; with 3 records, the
            // first non-empty planned list inserts row 4.
            hasPlannedRecords = true
            notifyItemInserted(footerPosition)
        }
        // Submitted after the header change, so plannedDiffer's offset lambda already counts the
        // header row when it dispatches.
        plannedDiffer.submitList(plannedRecords)
        notifyDataSetChanged()
    }

    /**
     * With no records this is 1, right under the header; each record pushes it one row down.
     */
    val footerPosition: Int get() = recordsDiffer.currentList.size + 1
    /**
     * Position of the first planned item; it is also the value of plannedDiffer's offset while
     * hasPlannedRecords is true.
     */
    val recordsStart: Int get() = footerPosition + 1

    /**
     * The fragment's row actions as the panel sections: a row tap in the expanded (selection) mode
     * cancels the record, any other row tap plays it, a tap on a record's icon shows it.
     */
    var onRecordClick: ((Any?) -> Unit)? = null
        set(value) { field = value; leadingSection = value?.let(::section) }
    /**
     * Each setter rebuilds its section, and null clears it. Rows already bound keep the section
     * they were given until they are bound again.
     */
    var onPendingRecordClick: ((Any?) -> Unit)? = null
        set(value) { field = value; trailingSection = value?.let(::section) }
    var onFooterClick: ((Any?) -> Unit)? = null
        set(value) { field = value; centerSection = value?.let(::section) }

    /**
     * Wraps a lambda as a ResultCallback whose invoke passes the item through and returns the
     * lambda's Unit result.
     */
    private fun section(action: (Any?) -> Unit) = object : ResultCallback {
        override fun invoke(item: Any?): Any? = action(item)
    }

    /** The planned-records header row, right after the last record. */
    val plannedRecordsHeaderPosition: Int get() = footerPosition

    init {
        // getItemId relies on stable ids; RecyclerView accepts this call only before an observer
        // is registered, which holds during construction.
        setHasStableIds(true)
    }

    companion object
}

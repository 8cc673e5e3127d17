/*
 * Shows a header row followed by the reminders, where the reminder rows are diffed off the main
 * thread by an AsyncListDiffer whose updates are moved down one row so the header stays at row 0.
 * Binding fills each reminder row with its title, a start time relative to today and a cover image
 * loaded with Glide. Clicks go to the sections the host sets, and which section a row tap reaches
 * depends on the selection mode.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import app.ui.base.AbstractPanelAdapter
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import common.OffsetListUpdateCallback
import app.catalog.items.EpgItemReminder
import app.holder.TextViewHolder
import java.util.Locale
import java.util.concurrent.Executor
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import swipe.BaseViewHolder
import views.context

/**
 * backgroundExecutor runs the differ's list comparison, so submitList returns at once and the rows
 * change later on the main thread.
 */
class ReminderAdapter(backgroundExecutor: Executor) : AbstractPanelAdapter() {

    companion object

    var headerText: CharSequence? = null

    init {
        // Ids come from getItemId: 0 for the header and reminder.id for each reminder, so reminder
        // ids have to be unique within the list.
        setHasStableIds(true)
    }

    // Position 0 holds the header, so list updates are shifted by one.
    val differ = AsyncListDiffer(
        OffsetListUpdateCallback(this) { position -> position + 1 },
        AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<EpgItemReminder>() {
            // Identity is the reminder id alone, so a reminder whose programme data changed is
            // updated in place rather than removed and inserted.
            override fun areItemsTheSame(oldItem: EpgItemReminder, newItem: EpgItemReminder) =
                oldItem.reminder.id == newItem.reminder.id

            // Compares the whole EpgItemReminder with equals, and any difference rebinds that row.
            override fun areContentsTheSame(oldItem: EpgItemReminder, newItem: EpgItemReminder) =
                oldItem == newItem
        }).setBackgroundThreadExecutor(backgroundExecutor).build()
    )

    /**
     * The extra row is the header, so an empty reminder list still gives a count of 1.
     */
    override fun getItemCount() = differ.currentList.size + 1

    /** Drops the reminder shown at adapter [position] (row 0 is the header); the differ notifies the removal. */
    fun removeItem(position: Int) {
        val list = differ.currentList.toMutableList()
        // Adapter position 3 removes list index 2, and position 0 (the header) gives index -1 and
        // returns without change.
        if (position - 1 !in list.indices) return
        list.removeAt(position - 1)
        differ.submitList(list)
    }

    /** Rebinds every row, after the reminders or the selection mode changed. */
    fun refresh() = notifyDataSetChanged()

    /** Whether the list is in its selection (expanded) mode. */
    val selectionMode: Boolean get() = expanded

    override fun getItemId(position: Int): Long = when (position) {
        0 -> 0L
        else -> differ.currentList[position - 1].reminder.id
    }

    override fun getItemViewType(position: Int) = when (position) {
        0 -> 0
        else -> 1
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Type 0 is the header and type 1 a reminder, matching the holders made in
        // onCreateViewHolder.
        when (getItemViewType(position)) {
            0 -> {
                holder as TextViewHolder
                holder.bindText(headerText)
            }

            1 -> {
                holder as ReminderViewHolder
                val reminderItem = differ.currentList[position - 1]

                holder.run {
                    bindItem(reminderItem, selectionMode)
                    val epgItem = reminderItem.epgItem
                    titleText.text = epgItem?.title
                    selectionIndicator.visibility = View.VISIBLE
                    val locale = Locale("pl", "PL")
                    val dateFormatterToday = DateTimeFormatter.ofPattern("HH:mm", locale)
                    val dateFormatterOtherDays = DateTimeFormatter.ofPattern("EEEE, dd.MM HH:mm", locale)
                    // The date is read once per bind, and the labels are only refreshed when a row
                    // is rebound.
                    val now = LocalDateTime.now()
                    // The start time is moved to the device zone before the day is compared. For
                    // example, 20:15 today gives reminder_this_day with "20:15", tomorrow gives
                    // reminder_tomorrow, and later days give the weekday, "dd.MM" and time. A null
                    // epgItem or start time leaves the subtitle empty.
                    subtitleText.text = epgItem?.since
                        ?.withZoneSameInstant(ZoneId.systemDefault())
                        ?.toLocalDateTime()
                        ?.let {
                            when {
                                it.toLocalDate() == now.toLocalDate() ->
                                    holder.context.getString(R.string.reminder_this_day, dateFormatterToday.format(it))
                                it.toLocalDate() == now.plusDays(1L).toLocalDate() ->
                                    holder.context.getString(R.string.reminder_tomorrow, dateFormatterToday.format(it))
                                else -> dateFormatterOtherDays.format(it)
                            }
                        }

                    Glide.with(iconImage)
                        .load(epgItem?.covers?.getBestGenericImage()?.url)
                        .into(iconImage)
                    // In selection mode a row tap goes to leadingSection, otherwise to
                    // trailingSection, and the icon always goes to centerSection.
                    setOnRootClickListener(if (selectionMode) leadingSection else trailingSection)
                    setOnIconClickListener(centerSection)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        0 -> TextViewHolder(parent)
        1 -> ReminderViewHolder(parent)
        else -> throw IllegalArgumentException("Viewtype $viewType")
    }
}

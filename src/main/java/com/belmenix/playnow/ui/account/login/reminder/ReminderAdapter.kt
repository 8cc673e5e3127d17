/*
 * Shows a RecyclerView list with one header row at position 0 and the reminders after it.
 * AsyncListDiffer compares reminder lists on the background executor. AdapterUpdateCallback shifts
 * each change by the reminders offset so it skips the header. Adapter positions map to list
 * indices by subtracting that offset. Callers set header and call submitList, and binding reads
 * the differ's current list.
 */
package com.belmenix.playnow.ui.account.login.reminder

import adapter.BaseAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.ui.common.recycler.AdapterUpdateCallback
import com.belmenix.playnow.ui.common.recycler.HeaderViewHolder
import diff.PacketDigestDiffCallback
import model.Reminder
import java.util.concurrent.Executor

class ReminderAdapter(
    backgroundExecutor: Executor,
) : BaseAdapter<Reminder>() {

    companion object {
        object ViewTypes {
            const val headerType = 0
            const val reminderType = 1
        }

        // Position 0 holds the header; reminders follow it.
        object AdapterOffsets {
            const val headerItemType = 0
            const val remindersOffset = 1
        }
    }

    init {
        // Stable ids come from getItemId: 0 for the header row and the reminder's own id for every
        // other row.
        setHasStableIds(true)
    }

    var header: CharSequence? = null
        set(value) {
            field = value
            // Only the header row is rebound when the text changes; reminder rows stay as they
            // are.
            notifyItemChanged(AdapterOffsets.headerItemType)
        }

    /**
     * The offset provider makes a change reported at list index 0 arrive at adapter position 1.
     */
    private val reminderDiffer = AsyncListDiffer(
        AdapterUpdateCallback(adapter = this, offsetProvider = { AdapterOffsets.remindersOffset }),
        AsyncDifferConfig.Builder(PacketDigestDiffCallback<Reminder>())
            .setBackgroundThreadExecutor(backgroundExecutor)
            .build()
    )

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) = when (getItemViewType(position)) {
        ViewTypes.headerType -> (holder as HeaderViewHolder).bind(header)
        ViewTypes.reminderType -> bindReminder(holder as ReminderViewHolder, getItem(position))
        else -> Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder = when (viewType) {
        ViewTypes.headerType -> HeaderViewHolder(parent)
        ViewTypes.reminderType -> ReminderViewHolder(parent)
        else -> throw IllegalArgumentException("Viewtype " + viewType)
    }

    fun getItem(position: Int): Reminder {
        // For example, adapter position 3 reads list index 2.
        return reminderDiffer.currentList[position - AdapterOffsets.remindersOffset]
    }

    fun submitList(list: List<Reminder>?) {
        // Passing null clears the differ's list, which leaves only the header row.
        reminderDiffer.submitList(list)
    }

    override fun getItemCount(): Int {
        // The header is always counted, so an empty list still gives a count of 1.
        return AdapterOffsets.remindersOffset + reminderDiffer.currentList.size
    }

    override fun getItemId(position: Int): Long = when (getItemViewType(position)) {
        ViewTypes.headerType -> 0
        else -> getItem(position).id!!
    }

    override fun getItemViewType(position: Int): Int = when (position) {
        AdapterOffsets.headerItemType -> ViewTypes.headerType
        else -> ViewTypes.reminderType
    }

    private fun bindReminder(holder: ReminderViewHolder, reminder: Reminder) {
        holder.bind(reminder, needIcon = isIconNeeded())
        // This uses the same isIconNeeded check as the bind call above when choosing the icon or
        // plain mode option.
        holder.applyModeOption(if (isIconNeeded()) iconModeOption() else plainModeOption())
        holder.applySharedOption(sharedOption())
    }
}

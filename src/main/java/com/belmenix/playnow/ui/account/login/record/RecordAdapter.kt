/*
 * Shows two lists of RecordItem in one RecyclerView: a header row followed by records, then an
 * optional second header followed by planned records. Each list has its own AsyncListDiffer, which
 * diffs on the injected background executor. Each differ reports changes through an
 * AdapterUpdateCallback whose lambda shifts list indices to adapter positions. All row positions
 * are recomputed from the differs' current sizes and the planned-header flag, so the header flag
 * must change before the planned list is submitted. For example, with 3 records and 2 planned
 * records: the header is at 0, records at 1–3, the planned header at 4, planned records at 5–6,
 * and the count is 7.
 */
package com.belmenix.playnow.ui.account.login.record

import adapter.BaseAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.common.android.widget.recycler.RecyclerViewHolder
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.ui.common.recycler.AdapterUpdateCallback
import com.belmenix.playnow.ui.common.recycler.CommonFadingToolbarHeaderViewHolder
import diff.PacketDigestDiffCallback
import java.util.concurrent.Executor

class RecordAdapter(backgroundExecutor: Executor) : BaseAdapter<RecordItem>() {
  init {
    // Stable ids are the constants 0 and 1 for the two headers and the item id for every other
    // row.
    setHasStableIds(true)
  }

  private var recordsHeaderPosition: Int = 0

  /**
   * Set only by submitPlannedRecords, just before the planned list itself is submitted.
   */
  private var plannedRecordsHeaderVisible = false

  var header: CharSequence? = null
    set(value) {
      field = value
      notifyItemChanged(recordsHeaderPosition)
    }

  var plannedRecordHeader: CharSequence? = null
    set(value) {
      field = value
      // The planned header row only exists while planned rows are counted, so the change is not
      // notified otherwise.
      if (getPlannedRecordsRowCount() > 0) {
        notifyItemChanged(getPlannedRecordsHeaderPosition())
      }
    }

  /**
   * The lambda gives the adapter position where the first record sits, 1 with the header at 0.
   */
  private val recordDiffer = AsyncListDiffer(
    AdapterUpdateCallback(this) { getRecordsOffset() },
    AsyncDifferConfig.Builder(PacketDigestDiffCallback<RecordItem>())
      .setBackgroundThreadExecutor(backgroundExecutor)
      .build(),
  )

  private val plannedRecordDiffer = AsyncListDiffer(
    AdapterUpdateCallback(this) {
      // While the planned header is hidden, planned rows would start at the position the header
      // would otherwise take.
      getPlannedRecordsHeaderPosition() + (if (plannedRecordsHeaderVisible) 1 else 0)
    },
    AsyncDifferConfig.Builder(PacketDigestDiffCallback<RecordItem>())
      .setBackgroundThreadExecutor(backgroundExecutor)
      .build(),
  )

  companion object {
    object ViewType {
      const val HEADER = 0
      const val RECORD = 1
      const val PLANNED_RECORD = 2
    }
  }

  override fun getItemCount() = getRecordsRowCount() + getPlannedRecordsRowCount()

  override fun getItemViewType(position: Int) = when (position) {
    // The planned header position equals the records row count, so it is checked here even if that
    // header is not shown.
    recordsHeaderPosition, getPlannedRecordsHeaderPosition() -> ViewType.HEADER
    else -> {
      when {
        position < getPlannedRecordsOffset() -> ViewType.RECORD
        else -> ViewType.PLANNED_RECORD
      }
    }
  }

  override fun getItemId(position: Int) = when (position) {
    recordsHeaderPosition -> 0L
    getPlannedRecordsHeaderPosition() -> 1L
    else -> {
      if (position >= getPlannedRecordsOffset()) {
        plannedRecordDiffer.currentList[position - getPlannedRecordsOffset()].id
      } else {
        recordDiffer.currentList[position - getRecordsOffset()].id
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder = when (viewType) {
    ViewType.HEADER -> CommonFadingToolbarHeaderViewHolder(parent)
    ViewType.RECORD -> RecordViewHolder(parent)
    ViewType.PLANNED_RECORD -> PlannedRecordViewHolder(parent)
    else -> throw IllegalArgumentException("invalid view type: $viewType")
  }

  override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
    when {
      position == recordsHeaderPosition -> bindRecordsHeader(holder)
      position == getPlannedRecordsHeaderPosition() -> bindPlannedRecordsHeader(holder)
      // Anything past the planned header belongs to the planned list; the rest are records after
      // the header at 0.
      position >= getPlannedRecordsOffset() -> bindPlannedRecord(
        holder as PlannedRecordViewHolder, position,
      )
      else -> bindRecord(holder as RecordViewHolder, position)
    }
  }

  fun submitRecords(records: List<RecordItem>) {
    recordDiffer.submitList(records)
  }

  fun submitPlannedRecords(plannedRecords: List<RecordItem>) {
    when {
      plannedRecordsHeaderVisible -> {
        if (plannedRecords.isEmpty()) {
          // The position is read before the flag changes, and the header's removal or insertion is
          // notified before submitList. This means the planned differ's offset already reflects
          // the header when it later dispatches item changes.
          val headerPosition = getPlannedRecordsHeaderPosition()
          plannedRecordsHeaderVisible = false
          notifyItemRemoved(headerPosition)
        }
      }
      plannedRecords.isNotEmpty() -> {
        val headerPosition = getPlannedRecordsHeaderPosition()
        plannedRecordsHeaderVisible = true
        notifyItemInserted(headerPosition)
      }
    }
    plannedRecordDiffer.submitList(plannedRecords)
  }

  // Rows: records header, records, then the planned records header (only while visible) and planned records.
  private fun getPlannedRecordsCount() = plannedRecordDiffer.currentList.size

  private fun getRecordsCount() = recordDiffer.currentList.size

  private fun getPlannedRecordsHeaderPosition() = getRecordsRowCount()

  private fun getPlannedRecordsOffset() = getPlannedRecordsHeaderPosition() + 1

  private fun getRecordsOffset() = recordsHeaderPosition + 1

  private fun getRecordsRowCount() = getRecordsCount() + 1

  private fun getPlannedRecordsRowCount() =
    getPlannedRecordsCount() + (if (plannedRecordsHeaderVisible) 1 else 0)

  private fun bindRecordsHeader(holder: RecyclerView.ViewHolder) {
    (holder as CommonFadingToolbarHeaderViewHolder).bind(header)
  }

  private fun bindPlannedRecordsHeader(holder: RecyclerView.ViewHolder) {
    (holder as CommonFadingToolbarHeaderViewHolder).bind(plannedRecordHeader)
  }

  private fun bindRecord(holder: RecordViewHolder, position: Int) {
    holder.bind(recordDiffer.currentList[position - getRecordsOffset()], isSelectionMode())
    // Planned records get no long-click listener; only these rows do.
    holder.setLongClickListener(getLongClickListener())
    holder.setClickListener(
      when {
        // The listener is chosen at bind time, so a change in selection mode only takes effect on
        // rows that are bound again.
        isSelectionMode() -> getSelectionClickListener()
        else -> getClickListener()
      }
    )
  }

  private fun bindPlannedRecord(holder: PlannedRecordViewHolder, position: Int) {
    holder.bind(
      plannedRecordDiffer.currentList[position - getPlannedRecordsOffset()],
      isSelectionMode(),
    )
    holder.setClickListener(
      when {
        isSelectionMode() -> getSelectionClickListener()
        else -> getClickListener()
      }
    )
  }
}

/*
 * Dispatches the records screen's callbacks by kind, casting the untyped value to what that kind
 * expects. Record lists go to the adapter, and the all-records result toggles the empty state and
 * the delete menu item. Failures reach the first ErrorReporter in the fragment's parent chain,
 * while row actions either cancel a record through the repository or start playback through
 * MainActivity. Each cancel passes a new callback of kind ON_COMPLETE, so the repository's result
 * comes back through this same class. Any kind outside the listed constants is handled as a
 * planned records list.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker
import errors.ErrorReporter
import extensions.completeResult
import app.multi.MiscUtils.Companion.parentChain
import extensions.runOnActivityUi

internal class RecordFragmentCallback(private val fragment: RecordFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Unit = when (kind) {
        ON_SUCCESS -> {
            onSuccess(value as List<RecordItem>?)
        }
        ON_ERROR -> {
            onError(value as DataSourceException?)
        }
        ON_COMPLETE -> {
            onComplete(value as Result<*>)
        }
        CANCEL_ITEM -> {
            cancelItem(value as RecordItem)
        }
        CANCEL -> {
            cancel(value as RecyclerView.ViewHolder)
        }
        SHOW -> {
            showInPlayer(value as RecordItem)
        }
        PLAY -> {
            playInPlayer(value as RecordItem)
        }
        ON_ALL_SUCCESS -> {
            onAllSuccess(value as Collection<*>?)
        }
        ON_SECTION_RESIZE -> {
            onSectionResize(value as Boolean)
        }
        else -> {
            onPlannedSuccess(value as List<RecordItem>?)
        }
    }

    private fun onSuccess(value: List<RecordItem>?) {
        AppLogger.debug("n7.RecordF", "Records: ${value?.size}", null)
        // A null list is submitted as empty, which clears the recorded rows.
        fragment.adapter.updateRecords(value.orEmpty())
    }

    private fun onPlannedSuccess(value: List<RecordItem>?) {
        AppLogger.debug("n7.RecordF", "Planned records: ${value?.size}", null)
        // An empty or null list also makes updatePlannedRecords remove the planned header row.
        fragment.adapter.updatePlannedRecords(value.orEmpty())
    }

    private fun onError(value: DataSourceException?) {
        // This leaves the loading state and reports the exception to the nearest ErrorReporter in the
        // parent chain, if there is one.
        fragment.loaderIndicator.showContent()
        if (value != null) {
            fragment.parentChain()
                .filterIsInstance<ErrorReporter>()
                .firstOrNull()
                ?.let { Result.failure<Unit>(value).completeResult(it) }
        }
    }

    private fun onComplete(value: Result<*>) {
        // A successful cancel does nothing here. A failure is reported, then the adapter rebinds
        // every row from its current lists.
        if (value.isFailure) {
            fragment.parentChain()
                .filterIsInstance<ErrorReporter>()
                .firstOrNull()
                ?.let { value.completeResult(it) }
            fragment.runOnActivityUi(RecordFragmentAction(fragment, RecordFragmentAction.ON_REFRESH))
        }
    }

    private fun onAllSuccess(value: Collection<*>?) {
        AppLogger.debug("n7.RecordF", "All records: ${value?.size}", null)
        val status = fragment.loaderIndicator
        // A null or empty result hides the delete action and shows the empty state; a non-empty
        // result shows the action again.
        if (value.isNullOrEmpty()) {
            fragment.helper.s().menu.run {
                findItem(R.id.action_playlist_toolbar_delete).isVisible = false
            }
            status.showEmpty()
        } else {
            fragment.helper.s().menu.findItem(R.id.action_playlist_toolbar_delete).isVisible = true
            status.showContent()
        }
    }

    private fun onSectionResize(value: Boolean) {
        fragment.run {
            // expanded must be set before the rebind because onBindViewHolder reads it to pick
            // between the leading and trailing sections; helper then receives the row count and
            // the new mode.
            adapter.expanded = value
            adapter.notifyDataSetChanged()
            helper.updateExpanded(adapter.itemCount, value)
        }
    }

    private fun cancelItem(value: RecordItem) {
        // The repository gets the item's id, not the epgId the adapter uses as its stable id.
        val itemId: Long = value.id
        fragment.viewModel.recordRepository.cancelRecord(itemId, RecordFragmentCallback(fragment, ON_COMPLETE))
    }

    private fun cancel(value: RecyclerView.ViewHolder) {
        // Any holder that is not a RecordListViewHolder is cast to RecordViewHolder, so a text
        // holder throws here.
        val itemId = if (value is RecordListViewHolder) {
            (value.item as RecordItem).id
        } else {
            ((value as RecordViewHolder).item as RecordItem).id
        }
        fragment.viewModel.recordRepository.cancelRecord(itemId, RecordFragmentCallback(fragment, ON_COMPLETE))
    }

    private fun showInPlayer(value: RecordItem) {
        // The circle is hidden later, by the ON_PLAYER_LAUNCHED action passed to playRecord. If
        // the first UiMarker is not a MainActivity the cast throws, and if there is no UiMarker,
        // nothing is played.
        fragment.binding!!.progressLayout.progressCircle.visibility = View.VISIBLE
        (fragment.parentChain().filterIsInstance<UiMarker>().firstOrNull() as MainActivity?)
            ?.playRecord(value, RecordFragmentAction(fragment, RecordFragmentAction.ON_PLAYER_LAUNCHED))
    }

    private fun playInPlayer(value: RecordItem) {
        fragment.binding!!.progressLayout.progressCircle.visibility = View.VISIBLE
        (fragment.parentChain().filterIsInstance<UiMarker>().firstOrNull() as MainActivity?)
            ?.playRecord(value, null)
        // Unlike showInPlayer, the circle is hidden within the same call and no launch callback is
        // passed.
        fragment.binding!!.progressLayout.progressCircle.visibility = View.GONE
    }

    companion object {
        /**
         * Kinds passed to the constructor; they only need to differ from one another.
         */
        const val ON_SECTION_RESIZE = 0
        const val ON_ALL_SUCCESS = 1
        const val ON_COMPLETE = 2
        const val ON_ERROR = 3
        const val CANCEL_ITEM = 4
        const val CANCEL = 5
        const val PLAY = 6
        const val SHOW = 7
        const val ON_SUCCESS = 8
    }
}

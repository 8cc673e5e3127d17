/*
 * Runs the reminder list screen: it inflates a layout shared with other screens, shows only its
 * own views, wires the toolbar, and gives the view model's reminders to a ReminderAdapter. The
 * reminder list reaches the adapter's differ through remindersLiveData, and recordsLiveData drives
 * the loader and error views. A reminder is deleted by a row tap in selection mode or by a right
 * swipe, and each path calls reminderRepository.remove and then refresh. A left swipe adds a
 * recording of the programme. binding and stateViews are set only between view creation and
 * onDestroyView.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ScreenMeasurable
import errors.ErrorReporter
import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.UiMarker
import app.multi.MiscUtils.Companion.parentChain
import app.binding.ActivatePacketBinding
import device.isTablet
import app.catalog.items.EpgItemReminder
import graphics.loadDrawable
import java.util.concurrent.Executor
import navigation.openDetails
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import app.swipe.DirectionalSwipeCallback
import app.swipe.SwipeActionCallback

class ReminderFragment : Fragment(), ScreenMeasurable {

    companion object

    internal val viewModel: ReminderViewModel by viewModel()

    /**
     * The adapter is created with the fragment and outlives its views, so it is detached in
     * onDestroyView.
     */
    internal val adapter = ReminderAdapter(backgroundExecutor = get<Executor>())

    /**
     * Non-null only between onCreateView and onDestroyView, and the !! uses in this class depend
     * on that.
     */
    private var binding: ActivatePacketBinding? = null

    private var stateViews: LoaderIndicatorController? = null
    internal val toolbarHelper = H1_2(17)

    override fun getScreenMeasurementParams() = mapOf<String, Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = ActivatePacketBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped, because the adapter belongs to
        // the fragment and lasts beyond this view.
        this.binding?.recycler?.adapter = null
        this.binding = null
        this.stateViews = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            stateViews = LoaderIndicatorController(
                progressView = progress.progressCircle,
                errorHandler = StateViewController(recycler, errorView.errorText, isTablet(requireContext()), 4),
                contentView = retryView.errorText
            )
            // A fresh load is requested each time the view is created, and the results arrive
            // through the live data observed at the end of this block.
            viewModel.reminderRepository.refresh()
            toolbarHelper.a.observe(viewLifecycleOwner) { measuredHeight ->
                toolbar.setPadding(0, measuredHeight, 0, 0)
            }
            // Back navigation calls onError(null) on the nearest ancestor that is an
            // ErrorReporter, and does nothing if there is none.
            toolbar.setNavigationOnClickListener { findParentListener()?.onError(null) }
            toolbarHelper.u(toolbar)
            // The toolbar's Delete turns the list's edit mode on and off; a row tapped in edit mode is deleted.
            toolbar.menu.findItem(R.id.menu_remove_selected).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            toolbar.setOnMenuItemClickListener { item ->
                (item.itemId == R.id.menu_remove_selected).also { if (it) ReminderCallback(this@ReminderFragment, 0)(!adapter.selectionMode) }
            }
            titleText.text = getString(R.string.reminder_title)
            // The layout is shared with other screens: this one shows only the views it sets.
            (view as ViewGroup).showOnly(toolbar, titleText, recycler, progress.rootFrame, errorView.rootView, retryView.rootView)
            adapter.headerText = getString(R.string.reminder_title)
            // The header text is set after the adapter exists, so row 0 is rebound in case it is
            // already shown.
            adapter.notifyItemChanged(0)
            // This section runs on row taps in selection mode. The refresh after removal makes the
            // repository publish the new list through remindersLiveData.
            adapter.leadingSection = reminderSection { item ->
                viewModel.reminderRepository.remove(item.reminder.id) {
                    viewModel.reminderRepository.refresh()
                }
            }
            // Outside selection mode, both a row tap and an icon tap open the programme's details.
            adapter.trailingSection = reminderSection(this@ReminderFragment::openReminder)
            adapter.centerSection = reminderSection(this@ReminderFragment::openReminder)
            recycler.context.run {
                recycler.layoutManager = LinearLayoutManager(this)
            }
            recycler.adapter = adapter
            // A right swipe deletes the reminder.
            val deleteSwipeCallback = loadDrawable(requireContext(), R.drawable.ic_fav_delete)?.let { drawable ->
                SwipeActionCallback(drawable, ItemTouchHelper.RIGHT).apply {
                    onSwiped = this@ReminderFragment::removeReminder
                }
            } as SwipeActionCallback
            // A left swipe requests a recording instead.
            val recordSwipeCallback = loadDrawable(requireContext(), R.drawable.exit)?.let { drawable ->
                SwipeActionCallback(drawable, ItemTouchHelper.LEFT).apply {
                    onSwiped = this@ReminderFragment::addReminder
                }
            } as SwipeActionCallback
            ItemTouchHelper(
                DirectionalSwipeCallback(recordSwipeCallback, deleteSwipeCallback).apply {
                    // Only reminder rows can be swiped, so the header at row 0 stays fixed.
                    swipeFilter = { it is ReminderViewHolder }
                }
            ).attachToRecyclerView(recycler)
            // Lists pass through the differ, which moves its updates down one row for the header.
            viewModel.remindersLiveData.observe(viewLifecycleOwner) { adapter.differ.submitList(it) }
            viewModel.recordsLiveData.observe(viewLifecycleOwner) { stateViews!!.updateState(it) }
        }
    }

    private fun openReminder(reminder: EpgItemReminder) {
        reminder.epgItem?.let { epg ->
            binding!!.progress.progressCircle.visibility = View.VISIBLE
            // Details open in the nearest ancestor that is a UiMarker, and a reminder without an
            // epgItem does nothing.
            parentChain().filterIsInstance<UiMarker>().firstOrNull()?.openDetails(epg, addToBackStack = true)
            binding!!.progress.progressCircle.visibility = View.GONE
        }
    }

    private fun removeReminder(viewHolder: RecyclerView.ViewHolder) {
        // The id is read from the item the swiped holder is bound to.
        val id = ((viewHolder as ReminderViewHolder).item as EpgItemReminder).reminder.id
        viewModel.reminderRepository.remove(id) {
            viewModel.reminderRepository.refresh()
        }
    }

    private fun addReminder(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as ReminderViewHolder
        val epg = (holder.item as EpgItemReminder).epgItem
        if (epg != null) {
            val swipedItem = holder.item
            viewModel.recordRepository.add(Pair(epg.id, null)) {
                val position = holder.bindingAdapterPosition
                // Rebinding puts the swiped row back, but only if the holder still has a position
                // and still shows the same item, so a recycled holder is never refreshed for the
                // wrong reminder.
                if (position != RecyclerView.NO_POSITION && holder.item === swipedItem) {
                    adapter.notifyItemChanged(position)
                }
            }
        } else {
            // Nothing to record, so the swiped row is restored.
            adapter.notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    fun findParentListener(): ErrorReporter? =
        parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter

    /** The screen's state views; set in onViewCreated. */
    internal val loaderIndicator get() = stateViews!!

    /** The nearest ancestor that reports errors (and their analytics). */
    fun findAnalyticsListener(): ErrorReporter? = parentChain().filterIsInstance<ErrorReporter>().firstOrNull()
}

/*
 * Sets up the offline records screen when its view is created. It refreshes the records, then
 * configures the toolbar, the shared layout, the adapter's texts and click handlers, and
 * swipe-to-delete. Every event goes to RecordFragmentCallback, and the kind number passed in picks
 * the handler. The adapter is attached before the view model observers are registered, and the
 * ItemTouchHelper is attached last, after its swipe rules are set.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.swipe.SwipeActionCallback
import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.account.account.AccountBaseFragment
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.dialog.DispatchClickListener

internal class RecordFragment : AccountBaseFragment(), ScreenMeasurable {
    /**
     * This screen reports no measurement parameters.
     */
    override fun getScreenMeasurementParams(): Map<String, String>
        = emptyMap()

    internal val viewModel: RecordViewModel by viewModel()

    internal val helper = H1_2(17)
    /**
     * Koin's get() resolves the adapter's constructor argument from the dependency graph.
     */
    internal val adapter = RecordAdapter(get())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks the repository to reload each time the view is created.
        viewModel.recordRepository.refresh()
        (helper.a as MutableLiveData<*>).observe(viewLifecycleOwner, RecordFragmentCallback(this, 0))

        with(binding) {
            with(toolbar as Toolbar) {
                setNavigationOnClickListener(DispatchClickListener(15, this@RecordFragment))
                helper.u(this)
                // Here helper.a carries the list's edit mode (RecordFragmentCallback kind 0, a Boolean), not the helper's top inset (an Int).
                ViewCompat.setOnApplyWindowInsetsListener(this, null)
                // The delete action shows on the toolbar and switches the list's edit mode, in which a tapped row is cancelled.
                menu.findItem(R.id.action_playlist_toolbar_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                // Returns true only for the delete item, and then passes kind 0 the opposite of
                // the adapter's current expanded value.
                setOnMenuItemClickListener { (it.itemId == R.id.action_playlist_toolbar_delete).also { delete -> if (delete) RecordFragmentCallback(this@RecordFragment, 0)(!adapter.expanded) } }
            }

            // title
            title.text = getString(R.string.sroffline_action_your_offline_records)
            // The layout is shared with other screens: this one shows only the views it sets.
            (view as ViewGroup).showOnly(toolbar, title, recycler, progressLayout.rootFrame, errorLayout.rootView)
        }


        // main list
        with(adapter) {
            headerText = getString(R.string.sroffline_action_your_offline_records)
            // Redraws the header so it shows the new text.
            notifyItemChanged(0)
            onRecordClick = RecordFragmentCallback(this@RecordFragment, 4)
            notifyDataSetChanged()
        }

        // A swipe to the right shows the delete icon, and the !! throws if the drawable cannot be
        // loaded.
        val deleteSwipeDecorator = SwipeActionCallback(
            requireContext().getDrawable(R.drawable.icon_delete)!!,
            ItemTouchHelper.RIGHT
        ).apply {
            // The result is cast to Boolean, so any other type throws.
            canSwipe = { RecordFunction(3)(it) as Boolean }
            // A completed swipe goes to kind 5.
            onSwiped = RecordFragmentCallback(this@RecordFragment, 5)
        }

        with(binding.recycler as RecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecordFragment.adapter
        }

        with(adapter) {
            // Taps on pending records go to kind 6, and footer taps go to kind 7.
            onPendingRecordClick = RecordFragmentCallback(this@RecordFragment, 6)
            notifyDataSetChanged()
            onFooterClick = RecordFragmentCallback(this@RecordFragment, 7)
            notifyDataSetChanged()
            footerText = getString(R.string.sroffline_plannedrecording)
            // The row at plannedRecordsHeaderPosition is redrawn only if any rows exist. For
            // example, 0 records and no planned records skip the redraw, while 2 records trigger
            // it.
            if (recordsDiffer.currentList.size + (if (hasPlannedRecords) 1 else 0) > 0)
                notifyItemChanged(plannedRecordsHeaderPosition)
        }

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        with(viewModel) {
            readyRecords.observe(viewLifecycleOwner, RecordFragmentCallback(this@RecordFragment, 8))
            pendingRecords.observe(viewLifecycleOwner, RecordFragmentCallback(this@RecordFragment, 9))
            records.observe(viewLifecycleOwner, RecordFragmentCallback(this@RecordFragment, 1))
            source.observe(viewLifecycleOwner, RecordFragmentCallback(this@RecordFragment, 3))
        }

        // The helper is attached last, once canSwipe and onSwiped are set.
        ItemTouchHelper(deleteSwipeDecorator).attachToRecyclerView(binding.recycler as RecyclerView)
    }

    companion object
}

/*
 * Builds a record list screen in the login flow: a RecyclerView fed by RecordAdapter, with a
 * header row, an optional footer row, a drawable divider and ItemTouchHelper gestures.
 * onViewCreated starts a refresh of the view model's record source, then sets up the toolbar, the
 * adapter callbacks and the footer. It finishes by observing the records, status, loading and
 * error streams. Each callback is a RecordCallback built from this fragment and its own integer
 * selector.
 */
package com.belmenix.playnow.ui.account.login.record

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IndexedFunction
import com.belmenix.playnow.ui.account.login.LoginBaseFragment

import decoration.PagingDividerDecoration
import listeners.NavigationClickListener
import measurement.ScreenMeasurable

import java.util.concurrent.Executor

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecordFragment : LoginBaseFragment(), ScreenMeasurable {

    companion object

    private val viewModel: RecordViewModel by viewModel()
    /**
     * The adapter is built once per fragment instance with an Executor resolved from Koin, so the
     * same adapter and its callbacks are reused if the view is recreated.
     */
    private val adapter: RecordAdapter = RecordAdapter(get<Executor>())
    private val sectionHelper: H1_2 = H1_2(15)

    override fun getScreenMeasurementParams(): Map<String, String?> = emptyMap()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The refresh starts before any observer exists, but LiveData hands each newly active
        // observer the latest value, so an early result is still delivered.
        viewModel.recordsSource.refresh()
        (sectionHelper.c as MutableLiveData<*>).observe(viewLifecycleOwner, Observer(RecordCallback(this, 0)))
        val toolbar = binding!!.toolbar as Toolbar
        toolbar.setNavigationOnClickListener(NavigationClickListener(10, this))
        sectionHelper.w(toolbar)

        with(binding!!) {
            val currentRecordTitle = getString(R.string.record_title)
            (titleText as TextView).text = currentRecordTitle
            adapter.headerTitle = getString(R.string.record_title)
            // Rebinds position 0 so the title just assigned is shown.
            adapter.refreshItem(0)
            adapter.onHeaderAction = RecordCallback(this@RecordFragment, 4)
            adapter.refreshAll()
        }
        val divider = requireContext().getDrawable(R.drawable.divider_record)!!
        // This decoration is the callback given to ItemTouchHelper at the end of the method; the
        // shown code never adds it with addItemDecoration.
        val swipeCallback = PagingDividerDecoration(divider, 8).apply {
            doPaging = IndexedFunction(28)
            itemCount = RecordCallback(this@RecordFragment, 5)
        }
        (binding!!.recyclerView as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RecordFragment.adapter
        }
        adapter.onItemClick = RecordCallback(this, 6)
        adapter.refreshAll()
        adapter.onItemAction = RecordCallback(this, 7)
        adapter.refreshAll()
        adapter.footerText = getString(R.string.select_command)
        // The footer row counts only while it is visible.
        if (adapter.itemList.items.size + (if (adapter.isFooterVisible) 1 else 0) > 0) {
            adapter.refreshItem(adapter.footerPosition())
        }

        viewModel.records.observe(viewLifecycleOwner, Observer(RecordCallback(this, 8)))
        viewModel.status.observe(viewLifecycleOwner, Observer(RecordCallback(this, 9)))
        viewModel.loading.observe(viewLifecycleOwner, Observer(RecordCallback(this, 1)))
        viewModel.error.observe(viewLifecycleOwner, Observer(RecordCallback(this, 3)))

        ItemTouchHelper(swipeCallback).attachToRecyclerView(binding!!.recyclerView as RecyclerView)
    }
}

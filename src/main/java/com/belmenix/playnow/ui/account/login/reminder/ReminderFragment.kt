/*
 * Shows the user's EPG reminders in a swipeable list. The view model's items feed the adapter, and
 * its state feeds a StateController that switches among the progress circle, the recycler, the
 * error text and the empty text. Swiping a row one way deletes its reminder and then refreshes the
 * list; swiping it the other way creates a reminder for its programme. Picking a row opens
 * programme details through the nearest NavigationHost among the parents. The binding exists only
 * between onCreateView and onDestroyView, so every step that touches it must run inside that
 * window.
 */
package com.belmenix.playnow.ui.account.login.reminder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.H1_2
import com.belmenix.playnow.R
import com.belmenix.playnow.model.domain.EpgItemReminder
import com.belmenix.playnow.ui.NavigationHost
import databinding.AgreementsBinding
import details.showThreePartEpgDetails
import measurement.MeasuredScreen
import navigation.BackPressHandler
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import state.RecyclerStateHolder
import state.StateController
import swipe.HorizontalSwipeToRevealCallback
import swipe.OnItemTouchHelper
import utils.getMyDrawable
import utils.isListLayout
import java.util.concurrent.Executor
import app.multi.MiscUtils.Companion.parentChain

class ReminderFragment : Fragment(), MeasuredScreen {
    private val viewModel: ReminderViewModel by viewModel()
    /**
     * Built once per fragment instance, so it outlives each view; onDestroyView detaches it from
     * the recycler so the recycler can release its view holders.
     */
    private val adapter: ReminderAdapter = ReminderAdapter(get<Executor>())
    private val toolbarHelper = H1_2(15)
    private var binding: AgreementsBinding? = null

    private lateinit var viewState: StateController

    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AgreementsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recycler?.adapter = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // viewState is lateinit and must be built before the state observer below delivers its
        // first value, since that observer calls update on it.
        viewState = StateController(
            binding!!.progress.progressCircle,
            RecyclerStateHolder(
                binding!!.recycler,
                binding!!.errorLayout.errorText,
                requireContext().isListLayout(),
                4
            ),
            binding!!.emptyLayout.errorText
        )
        // Requests fresh reminders on every view creation, including when the view is rebuilt
        // after coming back from the back stack.
        viewModel.reminders.refresh()

        toolbarHelper.c.observe(viewLifecycleOwner) { }
        binding!!.toolbar.apply {
            // Back navigation goes to the first BackPressHandler among the parents; with none, the
            // click does nothing.
            setNavigationOnClickListener { findParentListener()?.onBackPressed() }
            toolbarHelper.w(this)
        }
        binding!!.title.text = getString(R.string.wishlist)

        // Each listener change is followed by a refresh of the bound items
        adapter.apply {
            emptyViewText = getString(R.string.wishlist)
            notifyItemChanged(0)
            recordReminderListener = { viewModel.reminders.refresh() }
            notifyDataSetChanged()
            removePickListener = ::openReminder
            notifyDataSetChanged()
            watchPickListener = ::openReminder
            notifyDataSetChanged()
        }

        binding!!.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            // The this@ReminderFragment qualifier is needed because inside apply, a bare adapter
            // would resolve to the recycler's own property.
            adapter = this@ReminderFragment.adapter
        }

        val deleteSwipeCallback = requireContext().getMyDrawable(2131231679)?.let {
            HorizontalSwipeToRevealCallback(it, 8).apply {
                onSwiped = ::removeReminder
            }
        } as ItemTouchHelper.Callback
        val recordSwipeCallback = requireContext().getMyDrawable(2131231680)?.let {
            HorizontalSwipeToRevealCallback(it, 4).apply {
                onSwiped = ::addReminder
            }
        } as ItemTouchHelper.Callback
        // Both swipe callbacks are combined into one touch handler; only ReminderViewHolder rows
        // may be swiped, so any other row type stays in place.
        val touchCallback = OnItemTouchHelper(recordSwipeCallback, deleteSwipeCallback).apply {
            isSwipeable = { it is ReminderViewHolder }
        }
        ItemTouchHelper(touchCallback).attachToRecyclerView(binding!!.recycler)

        viewModel.apply {
            // Observers are tied to the view lifecycle, so they stop at onDestroyView and are
            // registered again on the next onViewCreated.
            items.observe(viewLifecycleOwner) { adapter.submitList(it) }
            state.observe(viewLifecycleOwner) { viewState.update(it) }
        }
    }

    private fun openReminder(item: EpgItemReminder) {
        // Items without an EPG entry are ignored, since there is nothing to show details for.
        val epg = item.epg ?: return
        binding!!.progress.progressCircle.visibility = View.VISIBLE
        // Uses the first NavigationHost found in the parent chain; if there is none, no details
        // are shown.
        this.parentChain().filterIsInstance<NavigationHost>().firstOrNull()
            ?.showThreePartEpgDetails(epg, showPopupMenu = true)
        binding!!.progress.progressCircle.visibility = View.GONE
    }

    private fun removeReminder(viewHolder: RecyclerView.ViewHolder) {
        // The swiped holder must carry a reminder with a non-null id. The list is reloaded only
        // inside the removal callback, so the row disappears once the remove call has run.
        val id = (viewHolder as ReminderViewHolder).item.reminder.id!!
        viewModel.reminders.remove(id) { viewModel.reminders.refresh() }
    }

    private fun addReminder(viewHolder: RecyclerView.ViewHolder) {
        val reminderViewHolder = viewHolder as ReminderViewHolder
        val epg = reminderViewHolder.item.epg
        if (epg != null) {
            // Creates a reminder for the programme id with null as the second value; when that
            // finishes, the row at its current adapter position is rebound so it is redrawn.
            viewModel.reminderCreator.create(Pair(epg.id, null)) {
                adapter.notifyItemChanged(viewHolder.bindingAdapterPosition)
            }
        } else {
            // Nothing to remind about, so the swiped row is restored
            adapter.notifyItemChanged(reminderViewHolder.c())
        }
    }

    /**
     * Returns the first parent in parentChain that implements BackPressHandler, or null when there
     * is none.
     */
    fun findParentListener(): BackPressHandler? =
        this.parentChain().firstOrNull { it is BackPressHandler } as? BackPressHandler

}

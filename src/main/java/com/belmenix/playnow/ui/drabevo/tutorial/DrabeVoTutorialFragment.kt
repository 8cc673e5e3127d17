/*
 * Shows a paged tutorial: it inflates a layout, binds a page indicator and a ViewPager2 by hand,
 * and feeds a shared view model's tutorial list into the pager's adapter. The binding exists only
 * between onCreateView and onDestroyView, and onViewCreated needs it. That method links page
 * changes to the indicator, tutorial updates to the adapter and item clicks back to the view
 * model.
 */
package com.belmenix.playnow.ui.drabevo.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabPagerBinding
import app.drabevo.DrabeVoViewModel
import com.belmenix.playnow.model.candy.TutorialItemData
import com.rd.PageIndicatorView
import app.diff.ItemDiffCallback
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.ViewFinder

class DrabeVoTutorialFragment : Fragment() {

    companion object;

    var stateProvider: (() -> Unit)? = null
    var ownerProvider: (() -> Unit)? = null

    /**
     * sharedViewModel scopes the view model to the host activity, so its tutorial state outlives
     * this fragment's view.
     */
    private val viewModel: DrabeVoViewModel by sharedViewModel()
    internal val adapter = DrabeVoTutorialAdapter(ItemDiffCallback(2), 1)
    internal var binding: TabPagerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558502, container, false)
        // Bind the inflated layout by hand and report the first missing view.
        var id = 2131362794
        val indicator = ViewFinder.findChildViewById(view, 2131362794) as PageIndicatorView?
        if (indicator != null) {
            id = 2131363176
            val pager = ViewFinder.findChildViewById(view, 2131363176) as ViewPager2?
            if (pager != null) {
                val layout = view as FrameLayout
                binding = TabPagerBinding(layout, indicator, pager, 2)
                return layout
            }
        }
        // If the indicator lookup failed, id still holds the indicator's ID; if only the pager
        // lookup failed, it holds the pager's.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.pager as ViewPager2?)?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.tutorialDataSource.refresh()
        (requireBinding().pager as ViewPager2).apply {
            offscreenPageLimit = 1
            clipToPadding = false
            clipChildren = false
            adapter = this@DrabeVoTutorialFragment.adapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    (binding?.indicator as PageIndicatorView?)?.selection = position
                }
            })
        }
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; each emission
        // replaces adapter.state and redraws.
        viewModel.tutorial.observe(viewLifecycleOwner) {
            adapter.state = it
            adapter.refresh()
        }
        // A lambda, so each refresh reads the view model's current list; a null value yields an
        // empty list.
        adapter.items = {
            viewModel.tutorial.value as List<TutorialItemData>? ?: emptyList()
        }
        adapter.refresh()
        adapter.listener = {
            viewModel.selectTutorialItem(it)
        }
        adapter.refresh()
        adapter.selectedIds = {
            viewModel.selectedTutorialId.value
        }
        adapter.refresh()
    }

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!
}

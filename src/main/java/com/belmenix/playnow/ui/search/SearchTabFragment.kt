/*
 * Hosts the search screen as a tab. When the view is created, it attaches one SearchFragment as
 * the root child and rebinds that fragment's result list whenever the subscriber changes. Back
 * presses first clear a non-empty query and rerun an empty search, and only then pop the child
 * stack. Playback and navigation calls are forwarded to a ContentFragmentNavigator that shares the
 * same ChildFragmentHost used for back handling.
 */
package com.belmenix.playnow.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.ContentFragmentNavigator
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.tabs.TabProfileState
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import org.koin.android.ext.android.inject

class SearchTabFragment :
    Fragment(),
    PlaybackTabs,
    SpecialNavigator {

    companion object

    /**
     * This is declared before contentDelegate, so it is already set when that navigator is
     * constructed with it.
     */
    private val tabHelper: ChildFragmentHost = ChildFragmentHost(this)
    /**
     * Koin resolves this lazily, on the first .value access in onViewCreated.
     */
    internal val tabsLazy = inject<TabProfileState>()
    internal val contentDelegate = ContentFragmentNavigator(this, tabHelper)
    /**
     * There is one instance per tab fragment, and each view creation passes this same object to
     * attachRootFragment.
     */
    internal val searchFragment = SearchFragment()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabHelper.attachRootFragment(searchFragment)
        // The observer is tied to the view lifecycle, so it stops with the view.
        tabsLazy.value.playNowApi.subscriber.observe(viewLifecycleOwner, ::updateSearchVod)
    }

    override fun handleBackPress(): Boolean =
        with(searchFragment) {
            // a non-empty query is cleared first; only an empty one lets the tab go back
            val searchPhrase = binding?.input
            if (binding != null && searchPhrase != null && searchPhrase.text?.isNotEmpty() == true) {
                binding!!.input.setText("")
                // The input is emptied before the empty search runs, so both agree on an empty
                // query.
                search("", false)
                return@with true
            }
            else return tabHelper.onBackPressed()
        }

    override fun pausePlayback() {
        contentDelegate.pausePlayback()
    }

    override fun resumePlayback() {
        contentDelegate.resumePlayback()
    }

    override fun playLive(liveId: Long, autoPlay: AutoPlay) {
        contentDelegate.playLive(liveId, autoPlay)
    }

    override fun playEpisode(episodeId: Long, autoPlay: AutoPlay) {
        contentDelegate.playEpisode(episodeId, autoPlay)
    }

    override fun openPacket(packetDigest: PacketDigest) {
        contentDelegate.openPacket(packetDigest)
    }

    override fun openProduct(id: Long, productType: EntityType, autoPlay: AutoPlay) {
        contentDelegate.openProduct(id, productType, autoPlay)
    }

    override fun openLive(filter: ObreVo?) {
        contentDelegate.openLive(filter)
    }

    /**
     * Answers by calling popBackStack, so asking also pops the child stack.
     */
    override fun canGoBack() = tabHelper.popBackStack()

    override fun showVoucher() = contentDelegate.showVoucher()

    override fun showHboGo() = contentDelegate.showHboGo()

    /**
     * The subscriber value is not read; any change, including to null, rebinds every result row.
     */
    private fun updateSearchVod(subscriber: Subscriber?) {
        with(searchFragment) {
            resultsAdapter.notifyDataSetChanged()
        }
    }
}

/*
 * Hosts the TV tab: it inflates the tab layout, attaches a TvScreenFragment as the root child
 * through a ChildFragmentHost, and listens for subscriber changes to update the tab's selection.
 * Most navigation and playback calls go to a ContentFragmentNavigator built over that same host,
 * so screens it opens and back presses share one child stack. Packets are the exception and
 * replace the content container directly.
 */
package com.belmenix.playnow.ui.tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.ChildFragmentHost
import com.belmenix.playnow.ui.ContentFragmentNavigator
import com.belmenix.playnow.ui.account.account.packets.collection.CollectionFragment
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabProfileState
import com.belmenix.playnow.ui.tv.tv.TvScreenFragment
import app.tv.ui.PlaybackTabs
import app.tv.ui.SpecialNavigator
import navigation.Navigator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import extensions.replaceFragment

class TvTabFragment : Fragment(), PlaybackTabs, SpecialNavigator, Navigator {
    /**
     * Created once per TvTabFragment, so every rebuilt view attaches this same instance as its
     * root.
     */
    val tvScreenFragment = TvScreenFragment()
    val tabDelegate = ChildFragmentHost(this)
    val tabsHolder: TabProfileState by inject()
    /**
     * Shares tabDelegate with this fragment, so screens the presenter opens sit on the stack that
     * handleBackPress and canGoBack act on.
     */
    private val presenter = ContentFragmentNavigator(this, tabDelegate)
    internal val viewModel: LiveCategoriesViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.tab_tv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tabDelegate.attachRootFragment(tvScreenFragment)
        // Bound to the view lifecycle so the observer is dropped when the view is destroyed; a
        // change of the active profile pops the child back stack (a rebuilt view keeps the open screen).
        tabsHolder.playNowApi.subscriber.observe(viewLifecycleOwner) {
            // Passes Tab.TV so the holder knows which tab the change concerns.
            tabsHolder.updateSelection(it, tabDelegate, Tab.TV, null)
        }
    }

    fun showFragment(fragment: Fragment) {
        // Goes through childFragmentManager into R.id.content_replace rather than through
        // tabDelegate, unlike the presenter's screens.
        childFragmentManager.replaceFragment(fragment, R.id.content_replace)
    }

    override fun openPacket(packet: PacketDigest) = showFragment(CollectionFragment.newInstance(packet))

    // Delegated to presenter
    override fun openProduct(id: Long, type: EntityType, autoPlay: AutoPlay) =
        presenter.openProduct(id, type, autoPlay)

    /**
     * Returns whatever the host's onBackPressed returns.
     */
    override fun handleBackPress() = tabDelegate.onBackPressed()
    override fun pausePlayback() = presenter.pausePlayback()
    override fun resumePlayback() = presenter.resumePlayback()
    override fun playLive(id: Long, autoPlay: AutoPlay) = presenter.playLive(id, autoPlay)

    override fun playEpisode(id: Long, autoPlay: AutoPlay) = presenter.playEpisode(id, autoPlay)
    override fun canGoBack() = tabDelegate.popBackStack()
    override fun openLive(liveChannelInput: ObreVo?) = presenter.openLive(liveChannelInput)
    /**
     * Takes the same path as handleBackPress but drops its result.
     */
    override fun navigateBack() {
        handleBackPress()
    }
    override fun showVoucher() = presenter.showVoucher()
    override fun showHboGo() = presenter.showHboGo()

    companion object
}

package androidx.recyclerview.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.tv.ui.CatalogNavigator
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugViewModel
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.tabs.Tab
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tv.TvTabViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Project code merged under a library name; [kind] selects what it does on [c].
 * 18: MainActivity's fragment callbacks, which hand each attached TabsFragment the cast controller.
 * 21: the deep-link router over a TabsFragment (DeepLinkParser): each call selects the tab the link
 * belongs to and hands that tab's fragment to the action once the tab is shown.
 * 19: the callback of the report-bug request, which tells the ReportBugViewModel how it went.
 */
class H0_2(@JvmField val kind: Int, @JvmField val c: Any?) : FragmentManager.FragmentLifecycleCallbacks(),
    retrofit2.Callback<Void> {

    override fun onResponse(call: retrofit2.Call<Void>, response: retrofit2.Response<Void>) {
        if (kind == 19) {
            val viewModel = c as ReportBugViewModel
            (if (response.isSuccessful) viewModel.successEvent else viewModel.failureEvent).postValue(Unit)
        }
    }

    override fun onFailure(call: retrofit2.Call<Void>, t: Throwable) {
        if (kind == 19) (c as ReportBugViewModel).failureEvent.postValue(Unit)
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        if (kind == 18 && f is TabsFragment) {
            f.onCastControllerRequested = (c as MainActivity)::showCastControllerMainFragment
        }
    }

    /** The tab change is committed asynchronously, so the action is posted behind it. */
    private fun onTab(tab: Tab, action: (Fragment) -> Unit) {
        val tabs = c as TabsFragment
        tabs.viewModel.selectTab(tab)
        val fragment = tabs.fragmentForTab(tab)
        Handler(Looper.getMainLooper()).post { action(fragment) }
    }

    /** Opens the main tab. */
    fun q() = onTab(Tab.MAIN) {}

    /** Runs [action] on the account tab. */
    fun z(action: (Any?) -> Any?) = onTab(Tab.ACCOUNT) { action(it) }

    /** Runs [action] on the video tab as the tab that opens products. */
    fun A(action: (Any?) -> Any?) = onTab(Tab.VIDEO) { action(it as PlaybackTabs) }

    /** Runs [action] on the video tab as the catalog navigator. */
    fun B(action: (Any?) -> Any?) = onTab(Tab.VIDEO) { action(it as CatalogNavigator) }

    /** The rental (TVOD) catalog of [categorySlug], or the whole one without a slug. */
    fun r(categorySlug: String?) = B { (it as CatalogNavigator).openTvodCatalog(categorySlug ?: "") }

    /** The HBO catalog of [categorySlug], or the whole one without a slug. */
    fun o(categorySlug: String?) = B { (it as CatalogNavigator).openHboCatalog(categorySlug ?: "") }

    /** The TV tab with the channels of the live category [categorySlug]; no or an unknown slug shows all. */
    fun s(categorySlug: String?) = onTab(Tab.TV) { tab ->
        if (categorySlug == null) {
            (tab as PlaybackTabs).openLive(null)
        } else {
            tab.getViewModel<TvTabViewModel>().findCategoryBySlug(categorySlug) { result ->
                (tab as PlaybackTabs).openLive(result.getOrNull()?.let { CategoryFilter(it) })
            }
        }
    }

    /**
     * Plays the channel [liveId] from the TV tab as a tap on that channel does (MainActivity.show(live)), once
     * all lives hold it. (PlaybackTabs.playLive opens a rental page: the "tvod" link's kind 0.)
     */
    fun p(liveId: Long) = onTab(Tab.TV) { tab ->
        val activity = tab.requireActivity() as MainActivity
        activity.playerViewModel.allLivesLiveData.observe(tab, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val live = (value as List<*>?)?.filterIsInstance<SpecLiveDigest>()?.firstOrNull { it.id == liveId } ?: return
                activity.playerViewModel.allLivesLiveData.removeObserver(this)
                activity.playLive(live)
            }
        })
    }
}

/*
 * Handles one event from the tabs screen per call. The fixed kind chooses the branch, and the
 * untyped input is cast to the type that branch expects, so a mismatched input throws
 * ClassCastException. Kind 0 reacts to a cast session event and restores audio and track choices,
 * and kinds 1, 2 and 4 update the cast bar. Kind 3 selects a tab and swaps the child fragment in
 * pager_container, and every other kind waits on the login state for an account fragment. Branches
 * that touch binding use !!, so they must only run while the fragment's view exists.
 */
package com.belmenix.playnow.ui.tabs

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.work.LiveDataHelpers
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.model.rateapp.RateController
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.utils.BooleanHolder
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.launch
import androidx.lifecycle.asLiveData

class TabsFragmentActions(val fragment: TabsFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val event = input as BooleanHolder
                // onCastEvent runs for every delivery, but the restore below runs only the first
                // time a given holder is seen. dirty is set before value is returned, so a
                // repeated delivery of the same holder yields null.
                fragment.onCastEvent()
                // The event content is handed out only once
                val sessionStarted = if (event.dirty) {
                    null
                } else {
                    event.dirty = true
                    event.value
                }
                // Both null (already consumed) and false skip the restore.
                if (sessionStarted == true) {
                    AppLogger.d("n7.TabsFragment", "Cast session started", null)
                    val viewModel = fragment.casViewModel
                    val audioTrack = viewModel.value.event.previousAudioTrack.source.asLiveData().value
                    if (audioTrack != null) {
                        // Each restore is launched in the view's lifecycle scope, so it is
                        // cancelled if the view is destroyed; the two launches are independent and
                        // either may finish first.
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.restoreAudioTrack(audioTrack)
                        }
                    }
                    val tracks = viewModel.value.event.previousTracks.source.asLiveData().value
                    if (tracks != null) {
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            fragment.restoreTracks(tracks)
                        }
                    }
                }
            }

            1 -> {
                val deviceName = input as String?
                val title = fragment.binding!!.tabs.title
                // A null or blank device name falls back to the plain tab_tv title. For example,
                // "Living room" is formatted into casting_to_tv and then parsed as HTML in legacy
                // mode (flag 0).
                title.text = deviceName?.takeIf { it.isNotBlank() }?.let {
                    HtmlCompat.fromHtml(
                        fragment.getString(R.string.casting_to_tv, it), 0
                    ) ?: fragment.getString(R.string.tab_tv)
                } ?: fragment.getString(R.string.tab_tv)
            }

            2 -> {
                // Null counts as hidden, and GONE also removes the bar from the layout.
                val visible = input as Boolean?
                fragment.binding!!.tabs.root.visibility =
                    if (visible == true) View.VISIBLE else View.GONE
            }

            3 -> {
                val tab = input as Tab
                fragment.crashlyticsLogger.value.setUserProperty("current_tab", tab.toString())
                val itemId = when (tab) {
                    Tab.MAIN -> R.id.tab_main
                    Tab.TV -> R.id.tab_tv
                    Tab.VIDEO -> R.id.tab_video
                    Tab.ACCOUNT -> R.id.tab_account
                    Tab.SEARCH -> R.id.tab_search
                }
                // Changes the selection only when it differs, so an item that is already selected
                // is not set again.
                if (fragment.binding!!.navigation.selectedItemId != itemId) {
                    fragment.binding!!.navigation.selectedItemId = itemId
                }
                // While tabsInitialized is set, the transaction is skipped if the tab's fragment
                // is already added or already carries the container's id. Either way the flag is
                // cleared, so every later call takes the else branch.
                if (fragment.tabsInitialized) {
                    val tabFragment = fragment.fragmentForTab(tab)
                    if (tabFragment.isAdded) {
                        AppLogger.i("n7.TabsFragment", "Fragment already added: $tabFragment", null)
                    } else if (tabFragment.id == R.id.pager_container) {
                        AppLogger.i(
                            "n7.TabsFragment",
                            "Fragment already assigned to container: $tabFragment",
                            null
                        )
                    } else {
                        val fragmentManager = fragment.childFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        fragment.getCurrentTabFragment()?.let { transaction.remove(it) }
                        // The class name serves as the tag, so each fragment class owns one tag,
                        // and an instance already in the manager is attached again instead of a
                        // second one being added.
                        val tag = tabFragment.javaClass.name
                        val existing = fragmentManager.findFragmentByTag(tag)
                        if (existing != null) {
                            transaction.attach(existing)
                        } else {
                            transaction.add(R.id.pager_container, tabFragment, tag)
                        }
                        // commit schedules the transaction to run later on the main thread rather
                        // than before this method returns.
                        transaction.commit()
                    }
                    fragment.tabsInitialized = false
                } else {
                    val tabFragment = fragment.fragmentForTab(tab)
                    val fragmentManager = fragment.childFragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    val tag = tabFragment.javaClass.name
                    // The current fragment is removed only when its tag differs, so selecting the
                    // tab already shown does not remove the fragment that is about to be attached.
                    fragment.getCurrentTabFragment()?.takeIf { it.tag != tag }?.let { transaction.remove(it) }
                    val existing = fragmentManager.findFragmentByTag(tag)
                    if (existing != null) {
                        transaction.attach(existing)
                    } else {
                        transaction.add(R.id.pager_container, tabFragment, tag)
                    }
                    transaction.commit()
                }
                when (tab) {
                    // Only the main, TV and video tabs may show the rate-app state; rateAppHandler
                    // must be a RateController or the cast throws.
                    Tab.MAIN, Tab.TV, Tab.VIDEO -> {
                        val controller = fragment.rateAppHandler.value as RateController
                        // Only the first UI controller is used, and with none registered nothing
                        // is shown.
                        val pending = controller.uiControllers.firstOrNull()
                        if (pending != null) {
                            controller.showRateState(pending, true, controller.rateStore.rateSource.value)
                        }
                    }

                    else -> AppLogger.w("n7.TabsFragment", "Skip: $tab", null)
                }
            }

            4 -> {
                val showArrow = input as Boolean
                fragment.binding!!.tabs.castBarArrow.visibility =
                    if (showArrow) View.VISIBLE else View.GONE
                // The listener is replaced on each call, so a click uses the showArrow value of
                // the latest event.
                fragment.binding!!.tabs.root.setOnClickListener {
                    fragment.onCastBarClicked(showArrow)
                }
            }

            5 -> {
                val account = input as AccountTabFragment
                // Kinds 5 to 12 differ only in the code given to AccountLoginAction: kind 5 gives
                // 0, 6 gives 24, 7 gives 2, 8 gives 4, 9 gives 7, 10 gives 6, 11 gives 3, 12 gives
                // 5, and any other kind gives 1.
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 0))
            }

            6 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 24))
            }

            7 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 2))
            }

            8 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 4))
            }

            9 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 7))
            }

            10 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 6))
            }

            11 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 3))
            }

            12 -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 5))
            }

            else -> {
                val account = input as AccountTabFragment
                LiveDataHelpers.observeOnce(fragment.playNowApi.value.isLoggedIn, AccountLoginAction(account, 1))
            }
        }
    }
}

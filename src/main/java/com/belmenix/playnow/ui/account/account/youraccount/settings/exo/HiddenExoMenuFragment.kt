/*
 * Builds a screen of four switches for player options and keeps them in step with the settings
 * view model. onCreateView inflates the layout, resolves each required child by id and packs the
 * results into AgreementsScreenBinding, which stays set until onDestroyView. onViewCreated then
 * sets the toolbar and title, asks both repositories to refresh, and observes their states so
 * HiddenExoSwitchCallback can push values into the tunneling and Widevine switches. Clicks go
 * through HiddenExoMenuClickListener: those two switches save their own value, while both debug
 * switches call applyDebugOptions, which writes the full option set from the current switch
 * states.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.exo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.AgreementsScreenBinding
import app.binding.CardListBinding
import app.profile.FunctionObserver
import com.belmenix.playnow.R
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.DebugOptions

class HiddenExoMenuFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; listeners and callbacks dereference it
     * with !!, so they must not run outside that window.
     */
    var binding : AgreementsScreenBinding? = null

    val viewModel: SettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558521, container, false)
        // The layout root must be a CoordinatorLayout or this cast throws ClassCastException.
        val root = view as CoordinatorLayout
        // These views are only checked for presence; a missing one stops creation with a
        // NullPointerException naming its resource.
        ViewBindings.findChildViewById<TextView>(view, 2131362380) ?: throw missingViewException(view, 2131362380)
        ViewBindings.findChildViewById<TextView>(view, 2131362381) ?: throw missingViewException(view, 2131362381)
        val cardListView = ViewBindings.findChildViewById<View>(view, 2131362382)
            ?: throw missingViewException(view, 2131362382)

        // The included card list reports its own missing views against its own root
        val widevineL3Switch = ViewBindings.findChildViewById<Switch>(cardListView, 2131362086)
            ?: throw missingViewException(cardListView, 2131362086)
        val debugOptionsSwitch = ViewBindings.findChildViewById<Switch>(cardListView, 2131362605)
            ?: throw missingViewException(cardListView, 2131362605)
        // The included card list root must be a NestedScrollView for CardListBinding to accept it.
        val cardListRoot = cardListView as NestedScrollView
        ViewBindings.findChildViewById<TextView>(cardListView, 2131362930)
            ?: throw missingViewException(cardListView, 2131362930)
        val tunnelingSwitch = ViewBindings.findChildViewById<Switch>(cardListView, 2131363150)
            ?: throw missingViewException(cardListView, 2131363150)
        val playerDebugSwitch = ViewBindings.findChildViewById<Switch>(cardListView, 2131363217)
            ?: throw missingViewException(cardListView, 2131363217)
        val cardList = CardListBinding(cardListRoot, widevineL3Switch, debugOptionsSwitch, tunnelingSwitch, playerDebugSwitch)

        ViewBindings.findChildViewById<FrameLayout>(view, 2131362383) ?: throw missingViewException(view, 2131362383)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131363122)
            ?: throw missingViewException(view, 2131363122)
        val title = ViewBindings.findChildViewById<TextView>(view, 2131363124)
            ?: throw missingViewException(view, 2131363124)
        binding = AgreementsScreenBinding(root, cardList, toolbar, title)
        return root
    }

    /**
     * Uses the resource entry name rather than the raw id, so the message shows which view is
     * absent.
     */
    private fun missingViewException(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so the fragment keeps no views after they are torn down; anything that
        // touches binding afterwards fails.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.setNavigationIcon(R.drawable.ic_left_toolbar_hamburger)
        binding!!.toolbar.setNavigationOnClickListener(HiddenExoMenuClickListener(fragment = this))
        binding!!.title.text = getString(R.string.home_more_hidden_menu_title)

        // Refresh is requested before the observers attach, and the switches take whatever values
        // the state sources then deliver.
        viewModel.tunnelingEnabledRepository.refresh()
        viewModel.widevineL3Repository.refresh()

        // The observers are bound to viewLifecycleOwner rather than to the fragment, so they
        // follow the view's lifetime in the same way binding does.
        viewModel.tunnelingEnabledState.observe(viewLifecycleOwner, FunctionObserver(HiddenExoSwitchCallback(fragment = this, isTunneling = true)))
        viewModel.widevineL3State.observe(viewLifecycleOwner, FunctionObserver(HiddenExoSwitchCallback(fragment = this, isTunneling = false)))

        binding!!.cardList.apply {
            // Without stored options, both debug switches keep their layout default.
            viewModel.playerDebugOptions?.let {
                playerDebugSwitch.isChecked = it.showPlayerLogs
                debugOptionsSwitch.isChecked = it.dbgOpt.isOperationModeAsynchronous
            }

            widevineL3Switch.setOnClickListener(HiddenExoMenuClickListener(fragment = this@HiddenExoMenuFragment, isToggleWidevineL3 = true))
            tunnelingSwitch.setOnClickListener(HiddenExoMenuClickListener(fragment = this@HiddenExoMenuFragment, isToggleTunneling = true))
            // Both debug switches share one handler because applyDebugOptions always writes both
            // values together.
            playerDebugSwitch.setOnClickListener(HiddenExoMenuClickListener(fragment = this@HiddenExoMenuFragment, isOnApply = true))
            debugOptionsSwitch.setOnClickListener(HiddenExoMenuClickListener(fragment = this@HiddenExoMenuFragment, isOnApply = true))
        }
    }

    /**
     * Builds a fresh PlayerDebugOptions from the two switches. For example, with asynchronous mode
     * on and logs off it writes DebugOptions(true) with showPlayerLogs false, replacing the stored
     * pair as a whole.
     */
    fun applyDebugOptions() {
        viewModel.playerDebugOptionsStorage.write(
                PlayerDebugOptions(
                    DebugOptions(
                        isOperationModeAsynchronous = binding!!.cardList.debugOptionsSwitch.isChecked
                    ),
                    showPlayerLogs = binding!!.cardList.playerDebugSwitch.isChecked
                )
        )
    }
}

/*
 * Shows a test settings screen. It reads stored API config, a chromecast id and player debug
 * options, plus two refreshable flags, all injected by Koin qualifier. onCreateView inflates the
 * layout and builds the binding, failing at once if any required child is missing. onViewCreated
 * then fills the fields, mirrors the flags' live data into switches and attaches an indexed click
 * listener to each control. The binding exists only between onCreateView and onDestroyView.
 */
package com.belmenix.playnow.ui.account.account.uat

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import databinding.UatBinding
import app.playnow.callbacks.FlagRepository
import app.storage.Storage
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.dependency.ApiConfig
import com.belmenix.playnow.ui.account.account.login.dialog.CrashTestClickListener
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import views.ViewFinder

class UatFragment : Fragment(), ScreenMeasurable {

    internal val apiConfig: Storage by inject(named("api_config"))

    internal val chromecastId: Storage by inject(named("chromecast_id"))

    internal val playerDebugOptions: Storage by inject(named("player_debug_options"))

    internal val widevineL3Level: FlagRepository by inject(named("widevine_l3_level"))

    private val tunnelingEnabled: FlagRepository by inject(named("tunneling_enabled"))

    override fun getScreenMeasurementParams(): Map<String, String?>
        = emptyMap()

    /**
     * Every binding!! below assumes it is called while the view exists.
     */
    internal var binding: UatBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558549, container, false)

        // Looks up a required child view, failing with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewFinder.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Arguments must follow the UatBinding constructor order. Any missing child aborts view
        // creation with an exception naming its resource.
        val binding = UatBinding(
            view as ScrollView,
            requireChild<EditText>(2131361928),
            requireChild<EditText>(2131361938),
            requireChild<EditText>(2131361939),
            requireChild<EditText>(2131362063),
            requireChild<TextView>(2131362162),
            requireChild<TextView>(2131362339),
            requireChild<SwitchCompat>(2131362340),
            requireChild<SwitchCompat>(2131362605),
            requireChild<TextView>(2131362852),
            requireChild<TextView>(2131362860),
            requireChild<TextView>(2131362886),
            requireChild<TextView>(2131362922),
            requireChild<SwitchCompat>(2131363150),
            requireChild<TextView>(2131363156),
            requireChild<SwitchCompat>(2131363217)
        )
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the hierarchy can be released while the fragment itself
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both flags are refreshed before their live data is observed below.
        widevineL3Level.refresh()
        tunnelingEnabled.refresh()

        // The storages return untyped values, and each cast assumes the stored type. A mismatch,
        // or a null chromecast id cast to String, throws.
        showApiConfig(apiConfig.read() as ApiConfig)
        binding!!.image.setText(chromecastId.read() as String)
        with(playerDebugOptions.read() as PlayerDebugOptions) {
            binding!!.switchThree.isChecked = showPlayerLogs
            binding!!.switchTwo.isChecked = dbgOpt.isOperationModeAsynchronous
        }

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and never reach a
        // null binding.
        widevineL3Level.getLiveData().observe(viewLifecycleOwner, ::inputForcedWidevineL3Option)
        tunnelingEnabled.getLiveData().observe(viewLifecycleOwner, ::inputTunnelingEnabledOption)

        // Each control gets this fragment and its own index, 0 to 5. labelTwo goes to the
        // crash-test listener instead.
        binding!!.labelFour.setOnClickListener(UatClickListener(this, 0))
        binding!!.groupOne.setOnClickListener(UatClickListener(this, 1))
        binding!!.labelThree.setOnClickListener(UatClickListener(this, 2))
        binding!!.labelOne.setOnClickListener(UatClickListener(this, 3))
        binding!!.fieldTwo.setOnClickListener(UatClickListener(this, 4))
        binding!!.fieldOne.setOnClickListener(UatClickListener(this, 5))
        binding!!.labelTwo.setOnClickListener(CrashTestClickListener(1))
    }

    private fun inputForcedWidevineL3Option(flag: Any?) {
        // Only a Boolean true checks the switch; null or any other value leaves it unchecked.
        binding!!.switchOne.isChecked = flag == true
    }

    private fun inputTunnelingEnabledOption(flag: Any?) {
        binding!!.recycler.isChecked = flag == true
    }

    /**
     * Lets code outside this class refresh the shown fields through the same path used on view
     * creation.
     */
    internal fun applyApiConfig(config: ApiConfig) = showApiConfig(config)

    private fun showApiConfig(config: ApiConfig) {
        binding!!.groupTwo.setText(config.baseUrl.toString())
        // With null credentials both fields get null, which an EditText shows as empty.
        with(config.basicAuthCredentials) {
            binding!!.input.setText(this?.user)
            binding!!.groupThree.setText(this?.pass)
        }
    }

    companion object
}

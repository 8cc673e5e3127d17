/*
 * Hidden settings screen that lets the user turn two player debug flags on or off and stores them
 * through the view model's debugOptionsStore. The switches start from
 * viewModel.playerDebugOptions. Each switch click and the toolbar back button call
 * applyDebugOptions, which rebuilds the options from the current switch states and saves them
 * before any navigation. Two observers call goBack and close the screen: one when the user is not
 * definitely logged out, and one when the stored options equal PlayerDebugOptions.defaultDisabled.
 */
package com.belmenix.playnow.ui.account.login.settings.exo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.databinding.HiddenExoMenuBinding
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.ui.account.login.settings.SettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.Config

class HiddenExoMenuFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the checkNotNull calls throw if they run
     * outside that window.
     */
    private var binding: HiddenExoMenuBinding? = null
    private val viewModel: SettingsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        HiddenExoMenuBinding.inflate(inflater, container, false).also { binding = it }
        return checkNotNull(binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = checkNotNull(binding)

        with(binding.toolbar) {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                // Saves first, so the latest switch states are stored before the screen goes back
                // with result OK.
                applyDebugOptions()
                viewModel.navigator.goBackWithResultOk()
            }
        }
        with(binding.title) {
            text = getString(R.string.account_settings_debug_functions)
        }

        viewModel.userDataSource.refresh()
        viewModel.configDataSource.refresh()

        // The check is != false, so a null value leads back just as true does; only an explicit
        // false keeps the screen open.
        viewModel.isUserLoggedInLive.observe(viewLifecycleOwner) { isUserLoggedIn ->
            if (isUserLoggedIn != false) {
                viewModel.navigator.goBack()
            }
        }

        viewModel.playerDebugOptionsLive.observe(viewLifecycleOwner) { serviceState ->
            if (serviceState == PlayerDebugOptions.defaultDisabled) {
                viewModel.navigator.goBack()
            }
        }

        with(binding.switches) {
            // The switches are seeded only once, when the view is created; later values of
            // playerDebugOptionsLive do not update them.
            with(viewModel.playerDebugOptions) {
                debugSwitch.isChecked = enableDebugSecrets
                exoSwitch.isChecked = config.lowLatency
            }

            // Saves before moving to the subtitle screen so the debug choices are not lost; the
            // audio switch below works the same way.
            subtitleSwitch.setOnClickListener {
                applyDebugOptions()
                viewModel.navigator.goSubtitles()
            }

            audioSwitch.setOnClickListener {
                applyDebugOptions()
                viewModel.navigator.goAudio()
            }

            debugSwitch.setOnClickListener {
                applyDebugOptions()
            }

            exoSwitch.setOnClickListener {
                applyDebugOptions()
            }
        }
    }

    /**
     * Reads exoSwitch into Config.lowLatency and passes debugSwitch as the second positional
     * argument, then saves a new PlayerDebugOptions. Any change to the PlayerDebugOptions
     * parameter order must be matched here.
     */
    fun applyDebugOptions() {
        val binding = checkNotNull(binding)

        viewModel.debugOptionsStore.save(
            PlayerDebugOptions(
                config = Config(lowLatency = binding.switches.exoSwitch.isChecked),
                binding.switches.debugSwitch.isChecked,
            )
        )
    }
}

/*
 * Builds the data-settings screen: it inflates the shared agreements layout, hides the parts not
 * used here, and fills the version, device and credit labels. Each tappable row gets a
 * SettingsClickListener with its own action number. Each LiveData from SettingsViewModel is handed
 * to a fresh SettingsStateObserver with its own number. The binding lives from onCreateView to
 * onDestroyView, and every observer is tied to viewLifecycleOwner, so none fires after the binding
 * is cleared.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings

import analytics.ScreenMeasurable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.binding.AgreementsScreenBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment
import app.multi.MiscUtils.Companion.parentChain
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import analytics.AnalyticsCrashlyticsLogger

class SettingsFragment : Fragment(), ScreenMeasurable {

    /**
     * This is a fragment field, so it survives view recreation; onDestroyView zeroes it so each
     * new view starts counting from zero.
     */
    var hiddenMenuTapCount = 0
    /**
     * The binding is non-null only between onCreateView and onDestroyView, and every !! read here
     * assumes that window.
     */
    internal var binding: AgreementsScreenBinding? = null
    val settingsViewModel by viewModel<SettingsViewModel>()

    /**
     * Koin resolves this when the fragment is constructed, not when the view is created.
     */
    internal val analytics: AnalyticsCrashlyticsLogger = get()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AgreementsScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hiddenMenuTapCount = 0
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_left)
            setNavigationOnClickListener(SettingsClickListener(this@SettingsFragment, 0))
        }

        binding!!.title.text = getString(R.string.account_data_settings)
        // The layout serves the report form too, and holds e-mail views that neither screen shows: the settings show their rows only.
        binding!!.content.rootView.isVisible = true
        listOf(binding!!.buttonLayout, binding!!.buttonText, binding!!.emailInput).forEach { it.isVisible = false }

        // the heart icon is drawn over one of the blanks in the text
        val imageSpan = SpannableString("Made with     by Example Studio")
        val image = ContextCompat.getDrawable(requireContext(), R.drawable.ic_heart)!!
        val size = binding!!.content.labelTwo.lineHeight
        // The heart is sized to a square of the label's line height so that it lines up with the
        // text.
        image.setBounds(0, 0, size, size)
        // The range 11 to 12 covers only index 11, inside the run of blanks after "with" (indices
        // 9 to 13), which leaves two spaces on each side of the image.
        imageSpan.setSpan(ImageSpan(image), 11, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val madeWithLabel: TextView = view.findViewById(R.id.label_two)
        madeWithLabel.text = imageSpan

        binding!!.content.apply {
            versionLabel.text = "Wersja 3.3.2-googlePlayProduction"
            // This produces text of the form MANUFACTURER | MODEL | Android RELEASE for the
            // running device.
            deviceLabel.text =
                "${Build.MANUFACTURER} | ${Build.MODEL} | Android ${Build.VERSION.RELEASE}"

            toggle.setOnClickListener(SettingsClickListener(this@SettingsFragment, 8))
        }

        settingsViewModel.run {
            // Both repositories are refreshed before their state LiveData is observed below.
            widevineL3Repository.refresh()
            hiddenExoMenuRepository.refresh()

            subscriber.observe(viewLifecycleOwner) {
                // Subscriber changes re-run hasMore on the enclosing account tab, if there is one.
                // The label first: hasMore() may pop this screen, which drops the binding.
                SettingsStateObserver(this@SettingsFragment, 1)(it)
                accountTab?.hasMore()
            }

            widevineL3State.observe(viewLifecycleOwner) {
                // A new observer is built for each emission and called with the value; numbers 2
                // and 3 separate the Widevine and hidden-menu states from 0 and 1.
                SettingsStateObserver(this@SettingsFragment, 2)(it)
            }

            hiddenExoMenuState.observe(viewLifecycleOwner) {
                SettingsStateObserver(this@SettingsFragment, 3)(it)
            }
        }

        binding!!.content.itemSeven.setOnClickListener(SettingsClickListener(this, 9))
        madeWithLabel.setOnClickListener(SettingsClickListener(this, 1))
        binding!!.content.itemFive.setOnClickListener(SettingsClickListener(this, 2))
        binding!!.content.itemTwo.setOnClickListener(SettingsClickListener(this, 3))
        binding!!.content.itemOne.setOnClickListener(SettingsClickListener(this, 4))
        binding!!.content.itemThree.setOnClickListener(SettingsClickListener(this, 5))

        // This row is hidden and, unlike the other rows, gets no listener.
        binding!!.content.itemSix.isVisible = false
        binding!!.content.itemFour.setOnClickListener(SettingsClickListener(this, 6))
        binding!!.content.labelOne.setOnClickListener(SettingsClickListener(this, 7))

        // The general UI state is observed last, after every listener is attached.
        settingsViewModel.uiState.observe(viewLifecycleOwner) {
            SettingsStateObserver(this, 0)(it)
        }
    }

    /**
     * This is looked up on every access and is null when parentChain yields no AccountTabFragment.
     */
    val accountTab: AccountTabFragment? get() = parentChain(this).filterIsInstance<AccountTabFragment>().firstOrNull()

    /**
     * No extra parameters are reported for this screen.
     */
    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    companion object
}

/*
 * Shows a settings screen. onCreateView inflates the layout and binds its views by hand into a
 * content binding and an outer binding, and it fails fast with the id of the first missing view.
 * onViewCreated fills in the toolbar, the title, a footer with an inline heart image, and the
 * device and version text. It gives the navigation icon, the switch, each option row, the footer
 * and the link a SettingsClickListener with its own integer selector, and it observes the media
 * player and event streams through SettingsObserver. The binding exists only between onCreateView
 * and onDestroyView, so each binding!! assumes a live view.
 */
package com.belmenix.playnow.ui.account.login.settings

import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.Z0_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.AccountTabFragment

import databinding.SettingsContentBinding
import measurement.ScreenMeasurable
import preferences.AppPreferences
import res.ContextResources
import views.ViewLookup

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.multi.MiscUtils.Companion.parentChain

class SettingsFragment : Fragment(), ScreenMeasurable {
    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView so no views are held once the hierarchy is
     * gone; outside that window binding!! throws.
     */
    private var binding: Z0_2? = null
    private val viewModel: SettingsViewModel by viewModel()
    private val preferences: AppPreferences = get()
    private var position = 0

    override fun getScreenMeasurementParams(): Map<String, String?> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(2131558540, container, false)
        // Throws ClassCastException if the layout root is not a CoordinatorLayout.
        val rootLayout = view as CoordinatorLayout
        // Binds the layout by hand; the id of the first missing required view ends up in the thrown exception.
        var missingId = 2131362360
        // Each lookup stores its id in missingId before it runs, and return@root jumps to the
        // throw after this block, so the message names the exact view that failed. The success
        // path returns from onCreateView inside the inner block, so the throws are reached only on
        // failure.
        run root@{
            ViewLookup.findChildViewById(view, 2131362360) as TextView? ?: return@root
            missingId = 2131362361
            ViewLookup.findChildViewById(view, 2131362361) as FrameLayout? ?: return@root
            missingId = 2131362362
            val content = ViewLookup.findChildViewById(view, 2131362362) ?: return@root
            // Views inside content use the same scheme: return@content skips to the throw that
            // reports missingContentId through the resources of content. For example, if the
            // Switch lookup fails, missingContentId already holds the Switch's id when the
            // exception is built.
            var missingContentId = 2131361891
            run content@{
                val firstOption = ViewLookup.findChildViewById(content, 2131361891) as LinearLayout?
                    ?: return@content
                missingContentId = 2131361893
                ViewLookup.findChildViewById(content, 2131361893) as Button? ?: return@content
                missingContentId = 2131362066
                val optionSwitch = ViewLookup.findChildViewById(content, 2131362066) as Switch?
                    ?: return@content
                missingContentId = 2131362139
                ViewLookup.findChildViewById(content, 2131362139) as Button? ?: return@content
                missingContentId = 2131362140
                val secondOption = ViewLookup.findChildViewById(content, 2131362140) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362158
                ViewLookup.findChildViewById(content, 2131362158) as Button? ?: return@content
                missingContentId = 2131362159
                val thirdOption = ViewLookup.findChildViewById(content, 2131362159) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362391
                ViewLookup.findChildViewById(content, 2131362391) as TextView? ?: return@content
                missingContentId = 2131362395
                ViewLookup.findChildViewById(content, 2131362395) as Button? ?: return@content
                missingContentId = 2131362396
                val fourthOption = ViewLookup.findChildViewById(content, 2131362396) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362397
                val separator = ViewLookup.findChildViewById(content, 2131362397) ?: return@content
                missingContentId = 2131362483
                val linkText = ViewLookup.findChildViewById(content, 2131362483) as TextView?
                    ?: return@content
                missingContentId = 2131362494
                val footerText = ViewLookup.findChildViewById(content, 2131362494) as TextView?
                    ?: return@content
                // The cast only checks the type, so a content view of any other type throws
                // ClassCastException rather than the missing-view error.
                content as NestedScrollView
                missingContentId = 2131362721
                ViewLookup.findChildViewById(content, 2131362721) as Button? ?: return@content
                missingContentId = 2131362722
                val fifthOption = ViewLookup.findChildViewById(content, 2131362722) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362726
                ViewLookup.findChildViewById(content, 2131362726) as TextView? ?: return@content
                missingContentId = 2131362729
                val detailText = ViewLookup.findChildViewById(content, 2131362729) as TextView?
                    ?: return@content
                missingContentId = 2131362822
                ViewLookup.findChildViewById(content, 2131362822) as Button? ?: return@content
                missingContentId = 2131362823
                val sixthOption = ViewLookup.findChildViewById(content, 2131362823) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362849
                ViewLookup.findChildViewById(content, 2131362849) as TextView? ?: return@content
                missingContentId = 2131362975
                val seventhOption = ViewLookup.findChildViewById(content, 2131362975) as LinearLayout?
                    ?: return@content
                missingContentId = 2131362974
                val deviceInfoText = ViewLookup.findChildViewById(content, 2131362974) as TextView?
                    ?: return@content
                missingContentId = 2131363082
                val versionText = ViewLookup.findChildViewById(content, 2131363082) as TextView?
                    ?: return@content
                // Only views used later are kept here; the lookups whose results are dropped still
                // make each of those views required.
                val contentBinding = SettingsContentBinding(
                    firstOption, optionSwitch, secondOption, thirdOption,
                    fourthOption, separator, linkText, footerText, fifthOption,
                    detailText, sixthOption, seventhOption, deviceInfoText, versionText
                )
                // The remaining root-level views are checked only after the whole content section
                // is bound, and they report through missingId again.
                missingId = 2131362423
                ViewLookup.findChildViewById(view, 2131362423) as TextView? ?: return@root
                missingId = 2131363040
                val toolbar = ViewLookup.findChildViewById(view, 2131363040) as Toolbar? ?: return@root
                missingId = 2131363042
                val titleText = ViewLookup.findChildViewById(view, 2131363042) as TextView? ?: return@root
                // The outer binding is stored before returning, and onViewCreated relies on it.
                binding = Z0_2(rootLayout, contentBinding, toolbar, titleText, 19)
                return rootLayout
            }
            throw NullPointerException(
                "Missing required view with ID: " + content.resources.getResourceName(missingContentId)
            )
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset together with the binding, so a recreated view starts again from 0.
        position = 0
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The navigation click uses selector 0.
        with(binding!!) {
            val toolbar = d as Toolbar
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left_thick)
            toolbar.setNavigationOnClickListener(SettingsClickListener(this@SettingsFragment, 0))
        }
        (binding!!.g_2 as TextView).text = getString(R.string.settings_title)
        // The run of five spaces leaves room for the icon: "Made with " fills indices 0 to 9, so
        // index 11 is the second of those spaces.
        val madeWithText = SpannableString("Made with     by Example Studio")
        ContextResources.getDrawable(
            requireContext(),
            R.drawable.ic_heart
        )!!.apply {
            // The icon is made square at the footer text's line height, so it fits one line of
            // text.
            val size = ((binding!!.c as SettingsContentBinding).footerText as TextView).lineHeight
            setBounds(0, 0, size, size)
        }.run {
            // Start 11 and end 12 cover one character, the second space, which the ImageSpan draws
            // as the heart; EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted
            // at its edges.
            madeWithText.setSpan(
                ImageSpan(this),
                11,
                12,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // This footer is looked up by id on the root view, not through the binding.
        val footerView = view.findViewById<TextView>(R.id.textView_footer)
        footerView.text = madeWithText

        ((binding!!.c as SettingsContentBinding).versionText as TextView).text = "Wersja 3.0.3-googlePlayProduction"
        ((binding!!.c as SettingsContentBinding).deviceInfoText as TextView).text =
            "${Build.MANUFACTURER} | ${Build.MODEL} | Android ${Build.VERSION.RELEASE}"

        ((binding!!.c as SettingsContentBinding).optionSwitch as Switch)
            .setOnClickListener(SettingsClickListener(this, 10))

        // Refreshes device state and configuration, then observes three media player streams with
        // SettingsObserver selectors 1 to 3; selector 0 is used for the events stream observed at
        // the end.
        with(viewModel) {
            deviceState.refresh()
            configuration.refresh()

            mediaPlayerPlaybackStatus.observe(
                viewLifecycleOwner,
                Observer(SettingsObserver(this@SettingsFragment, 1))
            )

            mediaPlayerStatus.observe(
                viewLifecycleOwner,
                Observer(SettingsObserver(this@SettingsFragment, 2))
            )

            mediaPlayerQualityProfile.observe(
                viewLifecycleOwner,
                Observer(SettingsObserver(this@SettingsFragment, 3))
            )
        }

        ((binding!!.c as SettingsContentBinding).seventhOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 1))

        // Click selectors go from 1 to 9 in this order: seventh option, footer, fifth, second,
        // first, third, sixth and fourth option, then the link; the navigation icon has 0 and the
        // switch has 10.
        footerView.setOnClickListener(SettingsClickListener(this, 2))

        ((binding!!.c as SettingsContentBinding).fifthOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 3))

        ((binding!!.c as SettingsContentBinding).secondOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 4))

        ((binding!!.c as SettingsContentBinding).firstOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 5))

        ((binding!!.c as SettingsContentBinding).thirdOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 6))

        ((binding!!.c as SettingsContentBinding).sixthOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 7))

        ((binding!!.c as SettingsContentBinding).fourthOption as LinearLayout)
            .setOnClickListener(SettingsClickListener(this, 8))

        ((binding!!.c as SettingsContentBinding).linkText as TextView)
            .setOnClickListener(SettingsClickListener(this, 9))

        // Events are observed last, after every listener is set, and are tied to
        // viewLifecycleOwner so delivery stops with the view.
        viewModel.events.observe(
            viewLifecycleOwner,
            Observer(SettingsObserver(this, 0))
        )
    }

    /**
     * Filters the result of parentChain for AccountTabFragment and returns the first match;
     * first() throws NoSuchElementException when there is none, so read this only while the
     * fragment is hosted under one.
     */
    val accountTabFragment: AccountTabFragment
        get() = this.parentChain().filterIsInstance<AccountTabFragment>().first()
}

/*
 * Shows a bug-report form inside a layout that other screens also use. onCreateView inflates the
 * binding and onDestroyView clears it. In between, onViewCreated wires the toolbar, hides the
 * e-mail views and passes each send click to a ClickDispatcher. The screen closes itself whenever
 * the view model's subscriber becomes null. Koin resolves the view model lazily, on the first read
 * of viewModel.value.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.binding.AgreementsScreenBinding
import app.obrevo.ClickDispatcher
import com.belmenix.playnow.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportBugFragment : Fragment(), ScreenMeasurable {

    companion object

    /**
     * This is a plain Lazy and not a delegate, so callers must read .value, and the view model is
     * created on that first read in onViewCreated.
     */
    internal val viewModel: Lazy<ReportBugViewModel> = viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in onViewCreated rely on
     * that window.
     */
    internal var binding: AgreementsScreenBinding? = null

    override fun getScreenMeasurementParams(): Map<String, String>
        = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = AgreementsScreenBinding.inflate(inflater, container, false)
        binding = root
        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can stay on the back stack after its view is gone, so dropping the binding
        // here lets the old views be released.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to the view lifecycle, so a null subscriber pops the screen only
        // while its view exists.
        viewModel.value.subscriber.observe(viewLifecycleOwner) { subscriber ->
            if (subscriber == null) {
                requireFragmentManager().popBackStack()
            }
        }

        binding!!.toolbar.setNavigationIcon(R.drawable.ic_arrow_left)
        binding!!.toolbar.setNavigationOnClickListener { requireFragmentManager().popBackStack() }

        binding!!.title.text = getString(R.string.report_bug_header_title)
        // The layout serves the settings too, and holds e-mail views that neither screen shows: this screen shows its form only.
        binding!!.preferences.rootView.isVisible = true
        listOf(binding!!.buttonLayout, binding!!.buttonText, binding!!.emailInput).forEach { it.isVisible = false }

        binding!!.preferences.sendButton.setOnClickListener {
            // getSystemService can return null, so the keyboard is hidden only when the service is
            // found, and this happens before the click is dispatched.
            val inputMethodManager = requireContext().getSystemService(InputMethodManager::class.java)
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            ClickDispatcher(15, this, it).onClick(it)
        }
    }
}

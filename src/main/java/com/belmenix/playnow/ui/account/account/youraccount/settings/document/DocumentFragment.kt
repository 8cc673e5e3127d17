/*
 * Shows the document list as an ordinary screen inside an activity, using the same layout binding
 * as the dialog variant. It first hides the layout's views it does not use, then wires the rest to
 * DocumentScreenBinder just as the dialog does. Both screens therefore share the same loading,
 * error and list behaviour. It reports an empty map of screen measurement parameters.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.fragment.app.Fragment
import analytics.ScreenMeasurable
import app.binding.ActivatePacketBinding
import device.isTv
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.Executor

class DocumentFragment : Fragment(), ScreenMeasurable {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ActivatePacketBinding? = null

    private val viewModel: DocumentViewModel by viewModel()

    override fun getScreenMeasurementParams(): Map<String, String?> = mapOf(

    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivatePacketBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Finishes the hosting activity, not just this fragment.
        binding!!.toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
        // The layout is shared with other screens: this one shows only the views it sets.
        binding!!.run { (view as ViewGroup).showOnly(toolbar, toolbarTitle, recycler, progressLayout.rootFrame, errorLayout.rootView) }

        // A fresh adapter and fresh observers are created each time the view is recreated, and the
        // binder refreshes every source again.
        DocumentScreenBinder(context, viewModel, viewLifecycleOwner).bind(
            LoaderIndicatorController(
                binding!!.progressLayout.progressCircle,
                StateViewController(binding!!.recycler, binding!!.errorLayout.errorText, requireContext().isTv(), 4),
                null
            ),
            DocumentAdapter(get<Executor>()),
            binding!!.toolbarTitle,
            binding!!.recycler
        )
    }
}

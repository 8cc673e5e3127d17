/*
 * Shows the document screen as a regular navigation destination. It inflates the shared layout and
 * sets the toolbar to pop the back stack. DocumentController receives the view model and lifecycle
 * owner, and its bind call gets a new StateController, a ContentAdapter and the title and recycler
 * views.
 */
package com.belmenix.playnow.ui.account.login.settings.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import databinding.AgreementsBinding
import measurement.ScreenMeasurable
import network.hasNetwork
import pagestate.RecyclerStateHolder
import pagestate.StateController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.get
import java.util.concurrent.Executor

class DocumentFragment : Fragment(), ScreenMeasurable {

    override fun getScreenMeasurementParams(): Map<String, Any> = emptyMap()

    private val viewModel by viewModel<DocumentViewModel>()
    /**
     * Exists only between onCreateView and onDestroyView. The !! in onViewCreated depends on this
     * order.
     */
    private var binding: AgreementsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AgreementsBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding!!.run {

        // Only the click listener is set here. No navigation icon is assigned in this fragment.
        toolbar.setNavigationOnClickListener { findNavController().popBackStack() }

        // Built with viewLifecycleOwner so that anything the controller observes stops when the
        // view is destroyed.
        DocumentController(
            context = context,
            viewModel = viewModel,
            viewLifecycleOwner = viewLifecycleOwner
        ).bind(
            StateController(
                progress = progress.progressCircle,
                errorHolder = RecyclerStateHolder(
                    recycler = recycler,
                    textView = errorText.errorText,
                    networkCheck = hasNetwork(requireContext())
                )
            ),
            ContentAdapter(get<Executor>()),
            toolbarTitle,
            recycler
        )
    }
}

/*
 * Shows the same document screen as a full-screen dialog. It uses the shared layout, and its
 * toolbar closes the dialog instead of navigating. The view model, a fresh StateController, a
 * ContentAdapter and the title and recycler views are all handed to DocumentController.bind.
 */
package com.belmenix.playnow.ui.account.login.settings.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.R
import databinding.AgreementsBinding
import network.hasNetwork
import pagestate.RecyclerStateHolder
import pagestate.StateController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.Executor

class DocumentDialogFragment : DialogFragment() {

    companion object

    /**
     * Valid only between onCreateView and onDestroyView. onViewCreated assumes onCreateView has
     * already set it.
     */
    private var binding: AgreementsBinding? = null

    private val viewModel by viewModel<DocumentViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AgreementsBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog exists, so its window fills the screen in both width
        // and height.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding!!.run {

        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true)
        // App colour resource used as the dialog background
        dialog?.window?.setBackgroundDrawableResource(2131100593)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_soft)
            // The back arrow dismisses the dialog rather than popping the navigation stack.
            setNavigationOnClickListener { dialog?.dismiss() }
        }

        // The controller gets viewLifecycleOwner and not the fragment itself, so whatever it
        // observes is tied to the view's lifetime. The ContentAdapter gets its executor from Koin.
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

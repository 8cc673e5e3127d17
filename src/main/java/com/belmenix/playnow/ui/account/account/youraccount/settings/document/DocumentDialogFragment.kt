/*
 * Shows the document list as a full-screen dialog with a close icon that dismisses it.
 * onCreateView inflates the shared layout binding, onStart stretches the dialog window, and
 * onViewCreated hands the binding's views and a new adapter to DocumentScreenBinder, which fills
 * them from DocumentViewModel. The binding exists only between onCreateView and onDestroyView, so
 * every access through it must happen within that span.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.belmenix.playnow.R
import app.binding.ActivatePacketBinding
import device.isTv
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.Executor

class DocumentDialogFragment : DialogFragment() {

    companion object

    /**
     * Cleared in onDestroyView so the destroyed view hierarchy is not kept alive.
     */
    private var binding: ActivatePacketBinding? = null

    private val viewModel: DocumentViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivatePacketBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, which shows the dialog, so the window exists when it is
        // resized.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        dialog?.window?.setBackgroundDrawableResource(R.color.blue_steel)
        val toolbar = binding!!.toolbar
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener { dismiss() }

        // Observers are tied to viewLifecycleOwner, so they stop when this view is destroyed
        // rather than when the fragment is.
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

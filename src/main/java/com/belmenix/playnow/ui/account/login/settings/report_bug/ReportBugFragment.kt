/*
 * Builds the bug report screen by inflating a layout, checking that each required view exists and
 * packing the views into a binding, then wires that binding to a view model provided by Koin.
 * onCreateView must run before onViewCreated, because the binding getter throws until _binding is
 * set, and onDestroyView clears it again. The send button passes the three text fields to the view
 * model, whose state LiveData drives snackbars for success and error.
 */
package com.belmenix.playnow.ui.account.login.settings.report_bug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.account.login.settings.payment.LiveDataObserver
import measurement.ScreenMeasurable
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReportBugFragment : Fragment(), ScreenMeasurable {
    private val viewModel: ReportBugViewModel by viewModel()
    /**
     * Set only in onCreateView and cleared in onDestroyView, so binding throws
     * NullPointerException if read outside that window.
     */
    private var _binding: ReportBugBinding? = null
    private val binding get() = _binding!!

    /**
     * Reports no extra parameters for the screen measurement.
     */
    override fun getScreenMeasurementParams(): Map<String, String> = emptyMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false, so the fragment manager adds the view to the container itself;
        // the cast below throws ClassCastException if the layout root is not a CoordinatorLayout.
        val root = inflater.inflate(2131558538, container, false)
        val rootLayout = root as CoordinatorLayout

        // Every required view must be present; the first missing one is reported by its resource name.
        var missingId = 2131362354
        // The do-while(false) blocks with labeled breaks act as jumps: each lookup first stores
        // its ID in missingId, so a break leaves that ID pointing at the view that was not found.
        // Lookups whose result is discarded only check that the view is present.
        missing@ do {
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: break@missing
            missingId = 2131362355
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: break@missing
            missingId = 2131362356
            ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: break@missing
            missingId = 2131362357
            val contentView = ViewBindings.findChildViewById<View>(root, missingId) ?: break@missing

            // Children of contentView are searched inside it and tracked in missingContentId; a
            // break here leads to the throw after the inner block, which names the ID through
            // contentView's resources.
            var missingContentId = 2131362187
            content@ do {
                val messageEdit = ViewBindings.findChildViewById<EditText>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362529
                val titleEdit = ViewBindings.findChildViewById<EditText>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362824
                val headerView = ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362825
                val subheaderView = ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362826
                val descriptionView = ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362827
                ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362828
                val noteView = ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362849
                ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131362893
                val sendButton = ViewBindings.findChildViewById<TextView>(contentView, missingContentId) ?: break@content
                missingContentId = 2131363049
                val emailEdit = ViewBindings.findChildViewById<EditText>(contentView, missingContentId) ?: break@content

                val content = ReportBugContentBinding(
                    messageEdit, titleEdit, headerView, subheaderView, descriptionView,
                    noteView, sendButton, emailEdit,
                )
                // These two lookups sit inside the inner block but break the outer label, so a
                // failure is reported through missingId and the root's resources, not as a content
                // child.
                missingId = 2131363040
                val toolbar = ViewBindings.findChildViewById<Toolbar>(root, missingId) ?: break@missing
                missingId = 2131363042
                val titleView = ViewBindings.findChildViewById<TextView>(root, missingId) ?: break@missing

                _binding = ReportBugBinding(rootLayout, content, toolbar, titleView)
                // Returning here skips both throws, so reaching either throw means a break fired.
                return rootLayout
            } while (false)
            throw NullPointerException(
                "Missing required view with ID: " + contentView.resources.getResourceName(missingContentId)
            )
        } while (false)
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding destroyed views, since a fragment
        // can outlive its view while on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner ties the observer to the view, so callbacks stop
        // before binding is cleared.
        viewModel.state.observe(viewLifecycleOwner, LiveDataObserver { state ->
            when (state) {
                is DefaultState -> Unit
                SuccessState -> {
                    Snackbar.make(binding.root, R.string.message_sent, Snackbar.LENGTH_SHORT).show()
                    // Only the email field is cleared after a successful send; the message and
                    // title keep their text.
                    binding.content.emailEdit.text.clear()
                }
                is Error -> Snackbar.make(
                    binding.root,
                    state.throwable.localizedMessage.orEmpty(),
                    Snackbar.LENGTH_SHORT,
                ).show()
            }
        })

        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        binding.titleView.text = getString(2131952417)
        binding.content.sendButton.setOnClickListener {
            // Arguments are passed in the order message, email, title.
            viewModel.sendReport(binding.content.messageEdit.text.toString(), binding.content.emailEdit.text.toString(), binding.content.titleEdit.text.toString())
        }
    }

    companion object
}

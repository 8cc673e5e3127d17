/*
 * Shows a dialog whose link, size and texts come from LiveData on PacketActivationViewModel. One
 * observer makes the title text open the tenant start URL and then close the dialog. A second
 * observer sets the window width when the dialog data arrives, and a
 * PacketActivationTenantStartCallback observer fills in the texts. The binding exists only between
 * onCreateView and onDestroyView. onDismissCallback runs after the dialog closes, whether by the
 * icon, the button or the link.
 */
package com.belmenix.playnow.ui.common.purchase.packet

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.belmenix.playnow.R
import databinding.DialogPacketActivationTenantStartBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class PacketActivationTenantStartDialogFragment : DialogFragment() {

    companion object

    /**
     * Set by the host and run from onDismiss, so it fires whichever control closed the dialog.
     */
    var onDismissCallback: (() -> Unit)? = null

    internal val viewModel: PacketActivationViewModel by viewModel()

    private var _binding: DialogPacketActivationTenantStartBinding? = null
    /**
     * Throws if read outside the view lifecycle, because onDestroyView clears _binding.
     */
    internal val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogPacketActivationTenantStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Touches outside no longer close the dialog; only the controls below and the back key can
        // close it.
        dialog?.setCanceledOnTouchOutside(false)

        with(binding.icon) {
            setOnClickListener {
                dismiss()
            }
        }

        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        viewModel.run {
            // Each new URL replaces the title's click listener, so a tap opens the latest value
            // before dismissing.
            linkTenantStart.observe(viewLifecycleOwner) { startUrl ->
                binding.titleText.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(startUrl)))
                    dismiss()
                }
            }
        }
        viewModel.run {
            activationTenantStartDialogData.observe(viewLifecycleOwner) { startDialogData ->
                requireNotNull(startDialogData)

                dialog?.window?.run {
                    // Tablets get the wider dialog_view_width_big; on every device the height
                    // wraps the content.
                    if (requireContext().resources.getBoolean(R.bool.tablet)) {
                        setLayout(
                            requireContext().resources.getDimensionPixelSize(R.dimen.dialog_view_width_big),
                            WindowManager.LayoutParams.WRAP_CONTENT,
                        )
                    } else {
                        setLayout(requireContext().resources.getDimensionPixelSize(R.dimen.dialog_view_width), WindowManager.LayoutParams.WRAP_CONTENT)
                    }
                }
            }
        }
        // The texts of the dialog follow the remote item.
        viewModel.activationTenantStartDialogData.observe(viewLifecycleOwner, Observer(PacketActivationTenantStartCallback(this)))

        binding.button.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later reads of binding will throw, so no callback may touch views after this point.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()

        // Repeats the width choice from the data observer, so the size is reapplied on every
        // resume even when no new data arrives.
        dialog?.window?.run {
            if (requireContext().resources.getBoolean(R.bool.tablet)) {
                setLayout(
                    requireContext().resources.getDimensionPixelSize(R.dimen.dialog_view_width_big),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                )
            } else {
                setLayout(requireContext().resources.getDimensionPixelSize(R.dimen.dialog_view_width), WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

}

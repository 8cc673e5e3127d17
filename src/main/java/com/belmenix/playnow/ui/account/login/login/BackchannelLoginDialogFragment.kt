/*
 * Collects a phone number in a dialog and passes it to the view model's setupScript. The submit
 * button is enabled only when the text length equals the msisdn_characters integer resource. The
 * state observer drives the shared loadingState, which shows or hides a progress overlay. On
 * SetupFinished the observer hands the result to callback and dismisses. Every dismissal resets
 * loading, clears the field and then notifies dismissCallback.
 */
package com.belmenix.playnow.ui.account.login.login

import databinding.BackchannelLoginBinding

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData

import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class BackchannelLoginDialogFragment : DialogFragment() {
    /**
     * Receives the result of State.SetupFinished just before the dialog dismisses itself.
     */
    var callback: ((Any?) -> Unit)? = null
    /**
     * Runs from onDismiss after loading is reset and the field is cleared, whether the close
     * button, the back icon or a finished setup caused the dismissal.
     */
    var dismissCallback: (() -> Unit)? = null
    /**
     * Set in onCreateView and nulled in onDestroyView, so the !! accesses depend on the view
     * existing.
     */
    private var binding: BackchannelLoginBinding? = null
    /**
     * Starts false and is set true only for State.Skipping; its observer toggles the progress
     * overlay.
     */
    private val loadingState = MutableLiveData(false)
    private val playNowApi: PlayNowApi by inject()
    private val viewModel: BackchannelLoginViewModel by viewModel()

    companion object {

        fun newInstance(): BackchannelLoginDialogFragment = BackchannelLoginDialogFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = BackchannelLoginBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        loadingState.value = false
        binding!!.phoneNumber.text.clear()
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()

        val resources = resources
        // The width comes from the tablet or the mobile dimen, depending on R.bool.isTablet, and
        // the height wraps the content; this is reapplied on every resume.
        dialog?.window?.setLayout(
            if (resources.getBoolean(R.bool.isTablet)) {
                resources.getDimensionPixelSize(R.dimen.popup_width_tablet)
            } else {
                resources.getDimensionPixelSize(R.dimen.popup_width_mobile)
            },
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Outside taps cannot cancel the dialog, so only the close button, the back icon or a
        // finished setup closes it.
        dialog?.setCanceledOnTouchOutside(false)

        binding!!.apply {
            closeButton.setOnClickListener {
                dismiss()
            }

            header.backIcon.setOnClickListener {
                dismiss()
            }

            content.helpIcon.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Tutorial.BackchannelLogin.helpUri))
            }

            androidx.work.LiveDataHelpers.observeOnce(viewModel.state) {
                when (it) {
                    is State.Losing -> {
                        loadingState.value = false

                        // The authentication session is closed only when the Losing state carries
                        // the backchannel flag.
                        if (it.backchannel) {
                            it.closeAuthenticationSession()
                        }
                    }

                    State.Skipping -> {
                        loadingState.value = true
                    }

                    is State.SetupFinished -> {
                        loadingState.value = false
                        callback?.invoke(it.result)
                        dismiss()
                    }

                    else -> Unit
                }
            }

            val context = requireContext().applicationContext
            submitButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.basic_60))
            // Starts disabled and greyed with basic_60, matching disableSubmitButton, until the
            // length check passes.
            submitButton.isEnabled = false
            phoneNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(e: Editable) {
                    // Only an exact match enables submit: if msisdn_characters were 9, then texts
                    // of 8 or 10 characters both disable it.
                    when (e.length) {
                        resources.getInteger(R.integer.msisdn_characters) -> enableSubmitButton()
                        else -> disableSubmitButton()
                    }
                }
            })


            submitButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    // take caps the text at msisdn_characters; because submit is enabled only at
                    // exactly that length, this is normally the whole input.
                    val script = binding!!.phoneNumber.text.take(
                        context.resources.getInteger(R.integer.msisdn_characters)
                    ).toString()
                    // The dialog stays open: the state observer above hands the setup result to
                    // callback and then dismisses it.
                    viewModel.setupScript(script)
                }
            })

            // Swallow clicks so they don't reach the views beneath the progress overlay
            progress.overlay.setOnClickListener { }
            // Bound to viewLifecycleOwner, so overlay updates stop once the view is destroyed.
            loadingState.observe(viewLifecycleOwner) {
                progress.overlay.setVisible(it)
            }
        }
    }

    /**
     * Sets both the enabled flag and the full basic_100 text colour; disableSubmitButton reverses
     * both.
     */
    fun enableSubmitButton() {
        binding!!.submitButton.isEnabled = true
        binding!!.submitButton.setTextColor(
            ContextCompat.getColor(
                requireActivity(), R.color.basic_100
            )
        )
    }

    fun disableSubmitButton() {
        binding!!.submitButton.isEnabled = false
        binding!!.submitButton.setTextColor(
            ContextCompat.getColor(
                requireActivity(), R.color.basic_60
            )
        )
    }
}

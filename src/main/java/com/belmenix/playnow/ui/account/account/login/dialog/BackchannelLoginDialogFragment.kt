/*
 * A login dialog that binds its card layout by hand and wires three close controls to dismissal.
 * It shows the view model's login state once in the title area and enables the submit button only
 * for accepted phone input. The binding exists only from onCreateView until onDestroyView, so the
 * listeners and helpers that use it must run inside that window. progressVisible is shared state:
 * hideProgress and onDismiss set it false, and its observer shows or hides the actions frame.
 */
package com.belmenix.playnow.ui.account.account.login.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import androidx.work.LiveDataHelpers
import app.binding.CardFormBinding
import app.binding.FrameBinding
import app.binding.ProfileBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import app.obrevo.ClickDispatcher
import login.LoginReminderState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class BackchannelLoginDialogFragment : DialogFragment() {

    // Injection

    internal val playNowApi: Lazy<PlayNowApi> = inject()

    /**
     * Resolved lazily; only its state is read, once, in onViewCreated.
     */
    internal val viewModel: Lazy<LoginReminderState> = viewModel()

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! access outside that span
     * throws NullPointerException.
     */
    var binding: CardFormBinding? = null

    var extraCallback: (() -> Unit)? = null

    var resultCallback: ((String) -> Unit)? = null

    /**
     * Called last in onDismiss, after the progress is reset and the input is cleared.
     */
    var onClose: (() -> Unit)? = null

    /** Receives the Result of a login sent from this dialog. */
    var onLoginResult: ((Any?) -> Unit)? = null

    /** Receives the error of a failed login, when set. */
    var onLoginError: ((Throwable) -> Unit)? = null

    /** True while an automatic login runs; the activity starts one only while this is false. */
    val autoLoginInProgress: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Observed from onViewCreated: true shows the actions frame, while false or null hides it.
     */
    val progressVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Inflated with attachToRoot false, so the dialog attaches the returned root itself; any
     * missing child stops creation before binding is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.card_form, container, false)
        // Binds the layout's views; a missing one fails with its resource name
        val avatarView = ViewBindings.findChildViewById<View>(view, 2131361953)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131361953))
        // The image is searched only inside the avatar group; the text and progress views below
        // are checked for presence but not kept.
        val avatarImage = ViewBindings.findChildViewById<ImageView>(avatarView, 2131362074)
            ?: throw NullPointerException("Missing required view with ID: " + avatarView.resources.getResourceName(2131362074))
        ViewBindings.findChildViewById<TextView>(avatarView, 2131362438)
            ?: throw NullPointerException("Missing required view with ID: " + avatarView.resources.getResourceName(2131362438))
        ViewBindings.findChildViewById<ProgressBar>(avatarView, 2131362875)
            ?: throw NullPointerException("Missing required view with ID: " + avatarView.resources.getResourceName(2131362875))
        val avatar = ProfileBinding(avatarView as RelativeLayout, avatarImage, 0)
        val contentView = ViewBindings.findChildViewById<View>(view, 2131361954)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131361954))
        val contentImage = ViewBindings.findChildViewById<ImageView>(contentView, 2131362076)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(2131362076))
        // The same ID is looked up in both groups, which works because each search is limited to
        // the children of that group.
        ViewBindings.findChildViewById<TextView>(contentView, 2131362438)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(2131362438))
        ViewBindings.findChildViewById<ImageView>(contentView, 2131362454)
            ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(2131362454))
        val content = ProfileBinding(contentView as RelativeLayout, contentImage, 1)
        val actionsView = ViewBindings.findChildViewById<View>(view, 2131361955)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131361955))
        // The actions root must be a FrameLayout; it is passed both as the binding root and as its
        // frame, and any other view type throws ClassCastException.
        val actionsFrame = actionsView as FrameLayout
        val actions = FrameBinding(actionsFrame, actionsFrame, 1)
        val image = ViewBindings.findChildViewById<ImageView>(view, 2131362073)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362073))
        val relativeLayout = ViewBindings.findChildViewById<RelativeLayout>(view, 2131362092)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362092))
        val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362095)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362095))
        val button = ViewBindings.findChildViewById<Button>(view, 2131362567)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362567))
        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362568)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362568))
        val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362569)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362569))
        val thirdText = ViewBindings.findChildViewById<TextView>(view, 2131362570)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362570))
        val phoneNumber = ViewBindings.findChildViewById<EditText>(view, 2131362814)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362814))
        val lastText = ViewBindings.findChildViewById<TextView>(view, 2131362815)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362815))
        // The inflated root must be a CardView, or the cast throws.
        val root = view as CardView
        binding = CardFormBinding(
            root, avatar, content, actions, image, relativeLayout, linearLayout, button,
            firstText, secondText, thirdText, phoneNumber, lastText
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, so later binding!! calls fail fast
        // instead of touching stale views.
        binding = null
    }

    /**
     * Clearing the input fires the phone watcher: "" cannot be parsed and is empty, so submit is
     * disabled and a reopened dialog starts disabled.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        progressVisible.value = false
        binding!!.phoneNumber.text.clear()
        onClose?.invoke()
    }

    /**
     * The width is reapplied on every resume: a boolean resource picks the small or normal fixed
     * width, and the height wraps the content.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val width = when {
            resources.getBoolean(com.belmenix.common.ui.R.bool.account_small_width_constraint) -> resources.getDimensionPixelSize(R.dimen.dialog_small_fixed_width)
            else -> resources.getDimensionPixelSize(R.dimen.dialog_normal_fixed_width)
        }
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Transparent dialog background
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Touches outside the card don't close the dialog; the three close views below each call
        // dismiss.
        dialog?.setCanceledOnTouchOutside(false)
        // Actions
        binding!!.image.setOnClickListener(ButtonClickListener(this, 0));
        (binding!!.avatar as ProfileBinding).imageView.setOnClickListener(ButtonClickListener(this, 1));
        (binding!!.content as ProfileBinding).imageView.setOnClickListener(ButtonClickListener(this, 2));

        // Login state
        LiveDataHelpers.observeOnce(viewModel.value.state, LoginStateCallback(this, 0))
        // Both are null when the fragment is detached, and ClickDispatcher then receives null.
        val ctx = context
        val applicationContext = ctx?.applicationContext
        activity?.let {
            // The grey colour is set only while an activity is attached, but the button is
            // disabled regardless.
            val textColor = ContextCompat.getColor(it, R.color.material_dialog_button_disabled)
            (binding!!.button as Button).setTextColor(textColor);
        }
        // Submit starts disabled before the watcher is added, matching the empty input; the
        // watcher then decides on each edit.
        binding!!.button.isEnabled = false;
        binding!!.phoneNumber.addTextChangedListener(InputTextWatcher(this, 0))
        // Input Listeners
        binding!!.button.setOnClickListener(ClickDispatcher(12, this, applicationContext))
        binding!!.actions.rootFrame.setOnClickListener(CrashTestClickListener(0))
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and can't
        // reach a cleared binding.
        progressVisible.observe(viewLifecycleOwner, Observer<Boolean>(LoginStateCallback(this, 1)))
    }

    /** Hides the actions frame's progress. */
    fun hideProgress() {
        // The progressVisible observer reacts by hiding the actions frame.
        progressVisible.value = false
    }

    /**
     * Requires a live view; the colour update is skipped without an activity, but the button is
     * disabled anyway.
     */
    fun disableSubmitButton() {
        val binding = binding!!;
        binding.button.isEnabled = false;
        activity?.let {
            val textColor = ContextCompat.getColor(it, R.color.material_dialog_button_disabled)
            (binding.button as Button).setTextColor(textColor);
        }
    }

    /**
     * The enabled colour is applied only while an activity is attached.
     */
    fun enableSubmitButton() {
        binding!!.button.isEnabled = true;
        activity?.let {
            val textColor = ContextCompat.getColor(it, R.color.material_dialog_button_enabled)
            (binding!!.button as Button).setTextColor(textColor);
        }
    }

    companion object
}

/** The phone-number input: the card form's hint field. */
internal val CardFormBinding.phoneNumber: EditText get() = hintText as EditText


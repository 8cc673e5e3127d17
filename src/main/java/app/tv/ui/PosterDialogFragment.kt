/*
 * Shows a poster in a dialog that a touch outside can't cancel. onCreateView inflates the layout
 * and checks each required view. onViewCreated hides the poster areas when no poster is set, wires
 * the action button and loads the poster with Glide. onResume sizes the window. The binding exists
 * only from onCreateView to onDestroyView, so its !! uses depend on that order. onDismissCallback
 * runs on every dismissal, after the base handling.
 */
package app.tv.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import analytics.ScreenMeasurable
import app.binding.AgreementsScreenBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.ui.video.rental.RentalClickListener2
import com.belmenix.playnow.utils.RemoveHboBarTransformation
import util.ViewFinder

class PosterDialogFragment : DialogFragment(), ScreenMeasurable {
    companion object

    internal var onDismissCallback: (() -> Unit)? = null
    /**
     * Null outside the view's lifetime; cleared in onDestroyView so the fragment holds no
     * destroyed views.
     */
    private var binding: AgreementsScreenBinding? = null
    internal var poster: Image? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_poster_popup, container, false)
        // id always names the view being checked, so the failure message names the first missing
        // one.
        var id = R.id.background
        val background = ViewFinder.findChildViewById(view, R.id.background) as FrameLayout?
        if (background != null) {
            id = R.id.background_pop_up
            val backgroundPopUp = ViewFinder.findChildViewById(view, R.id.background_pop_up) as ImageView?
            if (backgroundPopUp != null) {
                id = R.id.action_button
                val actionButton = ViewFinder.findChildViewById(view, R.id.action_button) as TextView?
                if (actionButton != null) {
                    id = R.id.description
                    // description, buttons and title are only checked for presence; the binding
                    // keeps none of them.
                    if (ViewFinder.findChildViewById(view, R.id.description) as TextView? != null) {
                        id = R.id.buttons
                        if (ViewFinder.findChildViewById(view, R.id.buttons) as LinearLayout? != null) {
                            id = R.id.title
                            if (ViewFinder.findChildViewById(view, R.id.title) as TextView? != null) {
                                // The layout's root must be a CardView, or this cast throws.
                                val root = view as CardView
                                binding = AgreementsScreenBinding(root, background, backgroundPopUp, actionButton)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // Any missing view fails creation here, with its resource name, instead of failing later
        // at a null access.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = this.dialog
        dialog?.setCanceledOnTouchOutside(false)

        // poster is read only here, so it must be set before the view is created; setting it later
        // changes neither visibility nor image.
        binding!!.backgroundPopUp.visibility = if (poster == null) View.GONE else View.VISIBLE
        binding!!.background.visibility = if (poster == null) View.GONE else View.VISIBLE

        // The action button's clicks go to RentalClickListener2, built with this fragment.
        binding!!.actionButton.setOnClickListener(RentalClickListener2(3, this))

        (
            Glide
                .with(this)
                .load(poster)
                .transform(RemoveHboBarTransformation()) as RequestBuilder<*>
            )
            .into(binding!!.backgroundPopUp)
    }

    override fun onResume() {
        super.onResume()

        val res = resources
        val dialog = this.dialog
        val window = dialog?.window
        // A boolean resource picks the width, so it can vary by configuration: the player size
        // when true, otherwise the small two-column width. The height wraps the content.
        val width =
            if (res.getBoolean(R.bool.img_popup_player_width)) res.getDimensionPixelSize(R.dimen.img_popup_player_size) else
                res.getDimensionPixelSize(R.dimen.dialog_img_2column_small_portrait_width)
        // With no dialog or no window, the layout stays as it was.
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissCallback?.invoke()
    }

    /**
     * This screen reports no measurement parameters.
     */
    override fun getScreenMeasurementParams(): Map<String, Any?> = emptyMap()
}

/*
 * Shows a cast confirmation card as a dialog: onCreateView inflates the layout, checks that every
 * required child view exists and wraps the used ones in a ConfirmationBinding. onViewCreated then
 * subscribes, through viewLifecycleOwner, to LiveData from the cast track and player view models
 * and fills texts and images as values arrive. The close image and the left button both dismiss
 * the dialog. The binding is non-null only from onCreateView until onDestroyView, so the observers
 * reach the views through safe calls.
 */
package com.belmenix.playnow.ui.cast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.binding.ConfirmationBinding
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.bumptech.glide.Glide
import com.belmenix.playnow.api.v2.common.dto.VodEpisode
import com.belmenix.playnow.api.v2.common.dto.getBestColorSquareImage

class CastControllerCustomDialog : DialogFragment() {
    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a view hierarchy that has
     * been torn down.
     */
    internal var binding: ConfirmationBinding? = null

    private val castViewModel: PlayerViewModel by viewModel()
    internal val dialogViewModel: CastTrackViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned root itself.
        val view = inflater.inflate(R.layout.confirmation_widget, container, false)

        // All views of the layout are required
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )

        // The cast icon and the divider are only checked for presence and are not passed to the
        // binding.
        ViewBindings.findChildViewById<ImageView>(view, R.id.castIconImageView)
            ?: missingView(R.id.castIconImageView)
        val messageTextView = ViewBindings.findChildViewById<TextView>(view, R.id.messageTextView)
            ?: missingView(R.id.messageTextView)
        val closeImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.closeImageView)
            ?: missingView(R.id.closeImageView)
        val thumbImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.thumbImageView)
            ?: missingView(R.id.thumbImageView)
        val leftButtonTextView = ViewBindings.findChildViewById<TextView>(view, R.id.leftButtonTextView)
            ?: missingView(R.id.leftButtonTextView)
        val titleTextView = ViewBindings.findChildViewById<TextView>(view, R.id.titleTextView)
            ?: missingView(R.id.titleTextView)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.divider)
            ?: missingView(R.id.divider)

        // Throws ClassCastException if the layout root is not a CardView.
        val root = view as CardView
        binding = ConfirmationBinding(
            root,
            messageTextView,
            closeImageView,
            thumbImageView,
            leftButtonTextView,
            titleTextView
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The isTablet boolean resource decides which of the two width dimensions is used.
        val width = if (resources.getBoolean(R.bool.isTablet)) {
            resources.getDimensionPixelSize(R.dimen.cast_dialog_tablet_width)
        } else {
            resources.getDimensionPixelSize(R.dimen.cast_dialog_phone_width)
        }
        // This runs on every resume, so the width is applied again each time the dialog comes
        // back; the height follows the content.
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With a transparent window background, the card's own shape is the only visible outline.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // messageTextView is also written by the seek request observer below, so it shows
        // whichever of the two values arrived last.
        dialogViewModel.castManager.sessionInfo.observe(viewLifecycleOwner) {
            binding?.messageTextView?.text = it
        }
        castViewModel.currentPlayItemLiveData.observe(viewLifecycleOwner) {
            // A missing play item or missing metadata passes a null URL to Glide.
            binding?.thumbImageView?.applyUrl(it?.metadata?.thumbnailUrl)
        }
        castViewModel.currentExtEpgLiveData.observe(viewLifecycleOwner) {
            binding?.closeImageView?.applyUrl(it?.logos?.getBestColorSquareImage()?.url)
        }
        castViewModel.trackingDataLiveData.observe(viewLifecycleOwner) {
            // The title of the episode played.
            binding?.titleTextView?.text = (it as VodEpisode?)?.title
        }
        castViewModel.seekRequestLiveData.observe(viewLifecycleOwner) {
            binding?.messageTextView?.text = it?.toString()
        }

        // onCreateView has set binding before this runs, so the non-null assertion holds here.
        binding!!.closeImageView.setOnClickListener { dismiss() }
        binding!!.leftButtonTextView.setOnClickListener { dismiss() }
    }

    /**
     * Glide.with(fragment) ties the load to this fragment's lifecycle; any URL object is turned
     * into its string form first.
     */
    private fun ImageView.applyUrl(url: Any?) {
        Glide.with(this@CastControllerCustomDialog).load(url?.toString()).into(this)
    }
}

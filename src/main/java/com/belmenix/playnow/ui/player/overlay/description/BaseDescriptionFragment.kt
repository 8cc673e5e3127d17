/*
 * Shows the details of one EPG item in an inflated DetailBinding layout: title, rating icon,
 * advisory badges, time range, genre, episode label and description. The binding lives from
 * onCreateView to onDestroyView. onViewCreated and showExtEpgItem read it with !!, so
 * showExtEpgItem may be called only while the view exists. onViewCreated also sets the email text
 * click listener and the container margins.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import app.binding.DetailBinding
import app.text.ContentFormatter
import app.util2.CommonUtils
import ui.dialog.DispatchClickListener

abstract class BaseDescriptionFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, and each binding!! here throws
     * NullPointerException outside that span.
     */
    var binding: DetailBinding? = null
    var listener: (() -> Unit)? = null

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = DetailBinding.inflate(inflater, container).let {
        binding = it
        it.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Cleared once the view is destroyed, so the fragment does not keep its views past that
        // point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.emailText.setOnClickListener(DispatchClickListener(24, this))

        binding!!.mainContainer.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // On TV the container gets a 10dp margin on all four sides, and on other devices 0.
            // The layoutParams are assigned back at the end so the view takes the new margins.
            val horizontalMargin = if (resources.getBoolean(R.bool.isTV)) {
                CommonUtils.dpToPx(requireContext().resources, 10f).toInt()
            } else 0
            layoutParams.setMargins(
                horizontalMargin,
                horizontalMargin,
                horizontalMargin,
                horizontalMargin
            )
            it.layoutParams = layoutParams
        }
    }

    fun showExtEpgItem(extEpgItem: ExtEpgItem) {
        val epgItem = extEpgItem.toEpgItem()
        binding!!.noteText.text = epgItem.title
        // The rating icon and the advisor badges are only made visible in this method. They are
        // hidden first so an earlier item leaves none of them shown.
        binding!!.ratingIcon.isVisible = false
        binding!!.advisorsP.isVisible = false
        binding!!.advisorsW.isVisible = false
        binding!!.advisorsS.isVisible = false
        binding!!.advisorsN.isVisible = false
        // A null rating leaves the icon hidden. Otherwise the rating is converted to Int to pick
        // the age icon.
        epgItem.rating?.let { rating ->
            binding!!.ratingIcon.setImageResource(ContentFormatter.ageRatingIcon(rating.toInt()))
            binding!!.ratingIcon.isVisible = true
        }
        // Only these four exact names show a badge. Other names are skipped, and a repeated name
        // just sets the same badge visible again.
        for (advisor in epgItem.advisors) {
            when (advisor.name) {
                "VIOLENCE" -> binding!!.advisorsP.isVisible = true
                "LANGUAGE" -> binding!!.advisorsW.isVisible = true
                "SEX" -> binding!!.advisorsS.isVisible = true
                "DRUGS" -> binding!!.advisorsN.isVisible = true
            }
        }
        binding!!.nameText.text =
            ContentFormatter.formatDateRangeInDefaultZone(requireContext(), epgItem.since, epgItem.till)
        binding!!.addressText.text = ContentFormatter.firstGenreSequence(epgItem.genres)
        binding!!.statusText.text = ContentFormatter.formatEpisodeLabel(requireContext(), epgItem)
        // The separator is shown only when both the genre and the label texts are present
        binding!!.genreSeparator.isVisible =
            !binding!!.addressText.text.isNullOrEmpty() && !binding!!.statusText.text.isNullOrEmpty()
        binding!!.phoneText.text = epgItem.description
    }

    companion object
}

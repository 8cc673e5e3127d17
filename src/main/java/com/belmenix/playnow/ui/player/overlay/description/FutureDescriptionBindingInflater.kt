/*
 * Inflates the description layout and checks that each required child view is present before it
 * builds the binding. Any missing child throws a NullPointerException naming that child's
 * resource. The binding keeps only the root, the collapsing toolbar and three TextViews. The
 * remaining children are only checked for presence, and description_content is also bound with
 * ContentBinding.
 */
package com.belmenix.playnow.ui.player.overlay.description

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import app.binding.ContentBinding
import databinding.FragmentDescriptionFutureBinding
import androidx.viewbinding.ViewBindings

/**
 * The inflate function of FragmentDescriptionFutureBinding, passed where a binding inflater is
 * expected.
 */
internal object FutureDescriptionBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentDescriptionFutureBinding {

    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): FragmentDescriptionFutureBinding {
        // Inflated without attaching, so the checks below run on the new tree. Attaching, when
        // asked for, is done next with addView.
        val root = inflater.inflate(2131558513, container, false)
        // Asking to attach with a null container throws at the !! before any check runs.
        if (attachToParent) container!!.addView(root)

        // The first required child that is missing is reported by its resource name
        fun missingView(missingId: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(missingId)}")

        // Lookups run in this order, so when several views are missing, the exception names the
        // first one in this list.
        ViewBindings.findChildViewById<AppBarLayout>(root, 2131361929) ?: missingView(2131361929)
        ViewBindings.findChildViewById<ImageView>(root, 2131361977) ?: missingView(2131361977)
        ViewBindings.findChildViewById<ImageView>(root, 2131361978) ?: missingView(2131361978)
        val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(root, 2131362080)
            ?: missingView(2131362080)
        ViewBindings.findChildViewById<CoordinatorLayout>(root, 2131362105) ?: missingView(2131362105)
        ViewBindings.findChildViewById<LinearLayoutCompat>(root, 2131362244) ?: missingView(2131362244)
        ViewBindings.findChildViewById<TextView>(root, 2131362308) ?: missingView(2131362308)
        // Any View type passes here; the view is then handed to ContentBinding.bind, whose result
        // is not kept.
        val content = ViewBindings.findChildViewById<View>(root, com.belmenix.playnow.R.id.description_content)
            ?: missingView(com.belmenix.playnow.R.id.description_content)
        ContentBinding.bind(content)
        ViewBindings.findChildViewById<LinearLayoutCompat>(root, 2131362438) ?: missingView(2131362438)
        ViewBindings.findChildViewById<ImageView>(root, 2131362550) ?: missingView(2131362550)
        ViewBindings.findChildViewById<LinearLayout>(root, 2131362735) ?: missingView(2131362735)
        // The three texts reach the constructor in the order they are looked up.
        val firstText = ViewBindings.findChildViewById<TextView>(root, 2131362892) ?: missingView(2131362892)
        val secondText = ViewBindings.findChildViewById<TextView>(root, 2131362899) ?: missingView(2131362899)
        val thirdText = ViewBindings.findChildViewById<TextView>(root, 2131362900) ?: missingView(2131362900)
        // The toolbar is checked but not stored, so users of the binding look it up again by id.
        ViewBindings.findChildViewById<Toolbar>(root, com.belmenix.playnow.R.id.descriptionToolbar)
            ?: missingView(com.belmenix.playnow.R.id.descriptionToolbar)
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        return FragmentDescriptionFutureBinding(
            root as FrameLayout,
            collapsingToolbar,
            firstText,
            secondText,
            thirdText
        )
    }
}

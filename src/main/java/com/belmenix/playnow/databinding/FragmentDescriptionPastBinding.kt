/*
 * Inflates fragment_past_description and wraps its root, which must be a FrameLayout or the cast
 * throws; the binding holds no view fields, so callers look views up by id.
 */
package com.belmenix.playnow.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.belmenix.playnow.R

/** The past-programme description (layout fragment_past_description); its views are read by id. */
class FragmentDescriptionPastBinding(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDescriptionPastBinding =
            FragmentDescriptionPastBinding(
                inflater.inflate(R.layout.fragment_past_description, parent, attachToParent) as FrameLayout
            )
    }
}

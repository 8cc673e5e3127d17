/*
 * Inflates the home screen's layout and looks up its header, list, progress frame and error layout
 * by id once, at construction. The private constructor leaves inflate as the only way to build it,
 * so every field is resolved before the binding is used.
 */
package com.belmenix.playnow.ui.main.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ErrorLayoutBinding
import app.binding.FrameBinding
import com.belmenix.playnow.R

/** The home screen's views: the header band, the list, the list's progress frame and its error text. */
class MainScreenBinding private constructor(val root: View) {
    val header: View = root.findViewById(R.id.header)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    /**
     * Holds the binding of the progress_layout frame, not a text view.
     */
    val footerText: FrameBinding = FrameBinding.bind(root.findViewById(R.id.progress_layout))
    /**
     * Holds the binding of the error_layout.
     */
    val titleText: ErrorLayoutBinding = ErrorLayoutBinding.bind(root.findViewById(R.id.error_layout))

    companion object {
        // With attachToParent true, inflate returns the container, so root and every lookup cover
        // the container's whole subtree.
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
            MainScreenBinding(inflater.inflate(R.layout.fragment_main_screen, container, attachToParent))
    }
}

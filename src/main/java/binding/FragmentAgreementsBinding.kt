/*
 * Holds the views of the agreements screen layout, with a ConstraintLayout as the root. The
 * agreements area arrives as a generic TabPagerBinding, and Agreements reads it back as a header
 * text and a list of agreements.
 */
package binding

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.FrameBinding
import app.binding.TabPagerBinding

/** Binding of fragment_agreements (the agreements settings screen). */
class FragmentAgreementsBinding(
    private val rootView: ConstraintLayout,
    val aButton: TextView,
    val sButton: TextView,
    val layoutTitle: TextView,
    val layoutLoading: FrameBinding,
    layoutAgreements: TabPagerBinding,
    val toolbar: Toolbar,
    val toolbarTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /**
     * The parameter is wrapped once here, so callers reach the header and the list rather than the
     * raw pager binding.
     */
    val layoutAgreements = Agreements(layoutAgreements)

    /** The scrolling part: its header text and the list of agreements (TabPagerBinding variant 6). */
    class Agreements(val binding: TabPagerBinding) {
        // Each access casts again, so a tabs or pager view of another type throws
        // ClassCastException only when it is read.
        val agreementsHeader: TextView get() = binding.tabs as TextView
        val agreementsSectors: RecyclerView get() = binding.pager as RecyclerView
    }
}

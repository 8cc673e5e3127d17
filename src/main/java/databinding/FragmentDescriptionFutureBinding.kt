package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Views of the future-programme description (layout fragment_future_description) that the screen
 * keeps: the collapsing toolbar and the three detail texts.
 */
class FragmentDescriptionFutureBinding(
    private val rootView: FrameLayout,
    val collapsingToolbar: CollapsingToolbarLayout,
    val firstText: TextView,
    val secondText: TextView,
    val thirdText: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}

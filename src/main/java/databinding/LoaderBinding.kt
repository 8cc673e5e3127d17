package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Binding of the loading indicator a screen includes: [progressCircle] is the spinner the screen
 * shows and hides (the included view itself when it is the spinner).
 */
class LoaderBinding(private val rootView: View, val progressCircle: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View): LoaderBinding = LoaderBinding(view, view)
    }
}

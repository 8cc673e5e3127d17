package specialchannel

import android.view.View
import androidx.core.view.isVisible
import ui.dialog.DispatchClickListener

/** The special-channel button of a live's description: shown while [controlsState] is set; a click runs [onClick]. */
class SpecialButtonHolder(val view: View) {
    var onClick: (() -> Unit)? = null

    var controlsState: Any? = null
        set(value) {
            field = value
            view.isVisible = value != null
        }

    init {
        view.setOnClickListener(DispatchClickListener(1, this))
    }
}

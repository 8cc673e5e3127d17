// Stand-in for androidx.mediarouter.app.MediaRouteActionProvider (androidx.mediarouter, not
// served): the action provider of a cast menu item; its view is a MediaRouteButton.
package androidx.mediarouter.app

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ActionProvider

open class MediaRouteActionProvider(context: Context) : ActionProvider(context) {

    /** Factory of the dialogs the button opens; handed on to the button. */
    var dialogFactory: MediaRouteDialogFactory = MediaRouteDialogFactory.getDefault()
        set(value) {
            field = value
            mediaRouteButton?.dialogFactory = value
        }

    var mediaRouteButton: MediaRouteButton? = null
        private set

    open fun onCreateMediaRouteButton(): MediaRouteButton = MediaRouteButton(context)

    override fun onCreateActionView(): View {
        val b = onCreateMediaRouteButton()
        b.dialogFactory = dialogFactory
        b.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mediaRouteButton = b
        return b
    }

    override fun onPerformDefaultAction(): Boolean = mediaRouteButton?.showDialog() ?: false
}

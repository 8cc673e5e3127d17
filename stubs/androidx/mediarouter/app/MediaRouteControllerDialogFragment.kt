// Stand-in for androidx.mediarouter.app.MediaRouteControllerDialogFragment (androidx.mediarouter,
// not served): hosts the route controller dialog.
package androidx.mediarouter.app

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Creates its dialog through the overridable onCreateControllerDialog, passing the fragment's
 * context.
 */
open class MediaRouteControllerDialogFragment : DialogFragment() {
    open fun onCreateControllerDialog(context: Context, savedInstanceState: Bundle?): MediaRouteControllerDialog =
        MediaRouteControllerDialog(context)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        onCreateControllerDialog(requireContext(), savedInstanceState)
}

// Stand-in for androidx.mediarouter.app.MediaRouteChooserDialogFragment (androidx.mediarouter,
// not served): hosts the route chooser dialog.
package androidx.mediarouter.app

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Builds its dialog with no route selector, unlike the library's fragment.
 */
open class MediaRouteChooserDialogFragment : DialogFragment() {
    open fun onCreateChooserDialog(context: Context, savedInstanceState: Bundle?): MediaRouteChooserDialog =
        MediaRouteChooserDialog(context)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        onCreateChooserDialog(requireContext(), savedInstanceState)
}

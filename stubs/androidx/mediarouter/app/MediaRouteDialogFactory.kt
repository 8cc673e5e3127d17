// Stand-in for androidx.mediarouter.app.MediaRouteDialogFactory (androidx.mediarouter, not
// served): makes the route chooser and controller dialog fragments.
package androidx.mediarouter.app

open class MediaRouteDialogFactory {
    open fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment = MediaRouteChooserDialogFragment()

    open fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment =
        MediaRouteControllerDialogFragment()

    companion object {
        private val default = MediaRouteDialogFactory()

        @JvmStatic
        fun getDefault(): MediaRouteDialogFactory = default
    }
}

// Stand-in for androidx.mediarouter.app.MediaRouteControllerDialog (androidx.mediarouter, not
// served): the dialog that controls the selected route. No route is ever selected, so it
// closes as soon as it is shown.
package androidx.mediarouter.app

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog

open class MediaRouteControllerDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dismiss()
    }
}

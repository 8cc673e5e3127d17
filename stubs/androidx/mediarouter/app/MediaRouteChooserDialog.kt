// Stand-in for androidx.mediarouter.app.MediaRouteChooserDialog (androidx.mediarouter, not
// served): the dialog that lists cast routes. No route is ever found, so it lists none.
package androidx.mediarouter.app

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

open class MediaRouteChooserDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            text = NO_ROUTES
        })
    }

    private companion object {
        const val NO_ROUTES = "No devices found"
    }
}

// Stand-in for androidx.mediarouter.app.MediaRouteControllerDialog (androidx.mediarouter, not
// served): the dialog of the selected route: its name and "Stop casting", which unselects the
// route (the cast framework stand-in then ends its session). Without a selected route it closes
// as soon as it is shown.
package androidx.mediarouter.app

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.mediarouter.media.MediaRouter

open class MediaRouteControllerDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val router = MediaRouter.getInstance(context)
        val route = router.selectedRoute
        if (route == null) {
            dismiss()
            return
        }
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            text = route.name
        })
        content.addView(TextView(context).apply {
            setPadding(padding, padding / 2, padding, padding / 2)
            text = STOP_CASTING
            isClickable = true
            setOnClickListener {
                router.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
                dismiss()
            }
        })
        setContentView(content)
    }

    private companion object {
        const val STOP_CASTING = "Stop casting"
    }
}

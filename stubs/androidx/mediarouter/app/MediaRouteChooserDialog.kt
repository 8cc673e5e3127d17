// Stand-in for androidx.mediarouter.app.MediaRouteChooserDialog (androidx.mediarouter, not
// served): the dialog that lists the routes of the MediaRouter (the cast framework stand-in
// offers one stand-in device). Tapping a route selects it and closes the dialog.
package androidx.mediarouter.app

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.mediarouter.media.MediaRouter

open class MediaRouteChooserDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :
    AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val router = MediaRouter.getInstance(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        list.addView(TextView(context).apply {
            setPadding(padding, padding, padding, padding)
            text = if (router.routes.isEmpty()) NO_ROUTES else TITLE
        })
        router.routes.forEach { route ->
            list.addView(TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding / 2, padding, padding / 2)
                text = route.name
                isClickable = true
                setOnClickListener {
                    route.select()
                    dismiss()
                }
            })
        }
        setContentView(list)
    }

    private companion object {
        const val TITLE = "Cast to"
        const val NO_ROUTES = "No devices found"
    }
}

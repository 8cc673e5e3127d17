package app.support

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.push.util.PushUtils
import app.views.findView

object Helpers {
    /** The view with the id in the holder's item view; a missing view throws. */
    @JvmStatic
    fun findView(holder: RecyclerView.ViewHolder, id: Int): View = holder.findView(id)

    /** Schedules the CMG task that the bundle describes (see PushUtils.scheduleTaskJob). */
    @JvmStatic
    fun scheduleTaskJob(context: Context, bundle: Bundle) = PushUtils.scheduleTaskJob(context, bundle)
}

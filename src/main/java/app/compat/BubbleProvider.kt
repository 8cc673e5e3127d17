/*
 * Lazily creates one shared BubbleInfoView from the first caller's context, then returns that same
 * view on every later call.
 */
package app.compat

import android.content.Context
import com.belmenix.bubble.BubbleInfoView

object BubbleProvider {
    fun getInstance(context: Context): BubbleInfoView {
        if (BubbleInfoView.instance == null) {
            BubbleInfoView.instance = BubbleInfoView(context)
        }
        return BubbleInfoView.instance!!
    }
}

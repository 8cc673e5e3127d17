package cmg.core.internal

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView

/** The web page of a CMG dialog names the dialog: its title becomes the activity's title. */
class DialogChromeClient(private val activity: Activity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (!title.isNullOrBlank()) {
            activity.title = title
        }
    }
}

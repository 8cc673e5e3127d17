package navigation

import android.net.Uri
import com.belmenix.playnow.ui.tabs.TabsFragment

/** Opens a link of the app ("app://pakiety" ...) on the tabs the same way as a deep link. */
fun TabsFragment.openUri(uri: Uri) {
    handleDeepLink(uri, false)
}

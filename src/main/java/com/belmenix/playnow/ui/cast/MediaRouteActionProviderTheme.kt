package com.belmenix.playnow.ui.cast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.d_2
import androidx.mediarouter.app.e_2
import androidx.mediarouter.app.r_2
import androidx.mediarouter.app.s_2
import com.belmenix.playnow.R

/**
 * Helper class to skin parent dialogs.
 */
class MediaRouteActionProviderTheme(context: Context) : MediaRouteActionProvider(context) {

    /**
     * Every dialog this provider opens is built by the CastRouteActionProvider factory set here.
     */
    init {
        dialogFactory = CastRouteActionProvider()
    }

    companion object

    /**
     * Both factories pass the BaseCastChooserDialog style to the dialogs they create.
     */
    class ChooserDialogFactory : e_2() {
        override fun A(context: Context): d_2 {
            return d_2(context, R.style.BaseCastChooserDialog)
        }
    }

    class ControllerDialogFactory : s_2() {
        override fun z(context: Context): r_2 {
            return r_2(context, R.style.BaseCastChooserDialog)
        }
    }
}

package app.util

import android.app.Activity
import app.push.util.PushUtils

/** Picture-in-picture is supported here and the user has not turned it off for this app. */
fun Activity.canShowPictureInPicture(): Boolean = PushUtils.canShowPictureInPicture(this)

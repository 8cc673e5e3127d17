/*
 * Callable that shows a long toast of the given string resource through the owner's appContext
 * each time it is invoked.
 */
package com.belmenix.playnow.ui

import android.widget.Toast
import androidx.annotation.StringRes

class ShowToastAction(
    private val owner: PlaybackErrorHandler,
    @StringRes private val messageResId: Int,
) : () -> Unit {

    override fun invoke() {
        Toast.makeText(owner.appContext, messageResId, Toast.LENGTH_LONG)
            .show()
    }
}

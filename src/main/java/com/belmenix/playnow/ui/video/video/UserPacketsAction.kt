/*
 * Runs one of two actions, chosen by case. Case 0 refreshes the Koin data source named
 * "user_packets" and returns Unit; any other case returns the offline network error text.
 */
package com.belmenix.playnow.ui.video.video

import app.datasource.DataSource
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

class UserPacketsAction(
    private val fragment: VideoScreenFragment,
    val case: Int
) : () -> Any {

    override fun invoke(): Any = when(case) {
        0 -> {
            fragment.get<DataSource>(named("user_packets")).refresh()
            Unit
        }
        else -> fragment.getString(com.belmenix.playnow.R.string.network_error_offline)
    }

}

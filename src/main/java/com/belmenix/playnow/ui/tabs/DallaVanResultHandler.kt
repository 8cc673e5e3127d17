/*
 * Handles the result of loading one item by id. Kind 0 expects a LiveDigest and any other kind
 * expects a ComplexEpg. When no value is present, it logs under the tabs tag and reports a
 * not-found exception, carrying the failure cause, to the fragment's error handler. When a value
 * is present, the fragment's host shows it, and for EPG items the TV tab is selected first.
 */
package com.belmenix.playnow.ui.tabs

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.model.domain.exception.EpgNotFoundException
import com.belmenix.playnow.model.domain.exception.LiveNotFoundException
import content.show
import kotlin.Result

class DallaVanResultHandler(
    val itemId: Long,
    val fragment: TabsFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(source: Any?) {
        // The argument must be a kotlin Result, and anything else throws ClassCastException.
        val result = source as Result<*>

        when (kind) {
            0 -> {
                val d = fragment
                // getOrNull returns null for a failure and also for a success that holds null, so
                // both cases take the not-found path.
                val live = result.getOrNull() as LiveDigest?
                if (live == null) {
                    AppLogger.info(
                        "n7.TabsFragment",
                        "Could not find LIVE item $itemId: ${result.exceptionOrNull()}",
                        null
                    )
                    // If no error handler is found, nothing is reported, although the log line
                    // above has already been written.
                    d.findErrorHandler()?.report(
                        LiveNotFoundException(
                            itemId,
                            result.exceptionOrNull()
                        )
                    )
                } else {
                    // If findHost returns null, the loaded live item is dropped without any
                    // message.
                    TabsFragment.findHost(d)?.show(live)
                }
            }

            else -> {
                val d = fragment
                val epg = result.getOrNull() as ComplexEpg?
                if (epg == null) {
                    AppLogger.info(
                        "n7.TabsFragment",
                        "Could not find EPG item $itemId: ${result.exceptionOrNull()}",
                        null
                    )
                    d.findErrorHandler()?.report(
                        EpgNotFoundException(
                            itemId,
                            result.exceptionOrNull()
                        )
                    )
                } else {
                    // The view model's selected tab becomes TV before the host is asked to show
                    // the EPG item.
                    d.viewModel.selectTab(Tab.TV)
                    TabsFragment.findHost(d)?.show(epg)
                }
            }
        }
    }
}

/*
 * Runs one of three UI steps for the records fragment, chosen by kind when the action is invoked
 * as a plain function. A launched player posts a fresh HIDE_PROGRESS action through
 * runOnActivityUi, a refresh rebinds the whole adapter, and every other kind hides the progress
 * circle.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.record

import android.view.View
import app.multi.MiscUtils.Companion.runOnActivityUi

internal class RecordFragmentAction(
    private val fragment: RecordFragment,
    private val kind: Int
) : () -> Unit {

    override fun invoke() = when (kind) {
        ON_PLAYER_LAUNCHED -> {
            onPlayerLaunched()
        }
        ON_REFRESH -> {
            onRefresh()
        }
        else -> {
            hideProgress()
        }
    }

    private fun onRefresh() {
        fragment.adapter.notifyDataSetChanged()
    }

    private fun onPlayerLaunched() {
        runOnActivityUi(fragment, RecordFragmentAction(fragment, HIDE_PROGRESS))
    }

    private fun hideProgress() {
        fragment.binding!!.progressLayout.progressCircle.visibility = View.GONE
    }

    companion object {
        const val ON_PLAYER_LAUNCHED = 0
        const val ON_REFRESH = 1
        const val HIDE_PROGRESS = 2
    }
}

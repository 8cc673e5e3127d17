package com.belmenix.playnow.ui.player.overlay.description

import app.binding.FutureDescriptionBinding
import android.view.View
import android.widget.TextView
import app.binding.DetailBinding
import app.binding.FrameBinding
import app.tv.ui.RentalViewModel
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.PlayerViewModel

/** The future description's record/reminder click listener under the name its actions use. */
internal typealias EpgItemClickListener = ReminderClickListener

/**
 * The second reminder button of a future programme: the layout's watch-from-start slot (a programme
 * that has not started cannot be watched from its start).
 */
internal val FutureDescriptionBinding.reminderButton2: TextView get() = watchFromStartButton

/*
 * The EPG description's names for the DetailBinding views: the special-channel button, the TVOD buttons and the progress frame.
 */
internal val DetailBinding?.specialChannelButton: View get() = this!!.bannerLayout
internal val DetailBinding?.tvodButtons: View get() = this!!.actionsLayout
internal val DetailBinding?.progressLayout: FrameBinding get() = this!!.frameBinding
internal val RentalViewModel.rentalsLiveData get() = rentals

/** Plays [item]; [callback] gets whether it started. */
internal fun PlayerViewModel.playItem(item: PlayItem, forceReload: Boolean, callback: (Any?) -> Unit) =
    play(item, forceReload, callback)

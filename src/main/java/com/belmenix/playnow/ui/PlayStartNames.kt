package com.belmenix.playnow.ui

import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel

/*
 * The names the play-start callbacks (StartEpgCallback, PlayItemResolver) read, for what
 * MainActivity holds.
 */

/** Every channel by rank (the player's lives list, as MainActivity reads it). */
internal val PlayerViewModel.liveDigests get() = liveDigestsLiveData
internal val PlayerViewModel.lives get() = liveDigestsLiveData
internal val MainActivity.viewModel: PlayerViewModel get() = playerViewModel

/** The callbacks read the view model as a lazy value; MainActivity holds it itself. */
internal val AgreementsViewModel.value: AgreementsViewModel get() = this

package com.belmenix.playnow.ui

import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.player.PlayerViewModel

/*
 * The names the play-start callbacks of another MainActivity version (StartEpgCallback,
 * PlayItemResolver) read, for what this MainActivity holds.
 */

/** Every channel by rank (that version's lives list; here the player's, as MainActivity reads it). */
internal val PlayerViewModel.liveDigests get() = liveDigestsLiveData
internal val PlayerViewModel.lives get() = liveDigestsLiveData
internal val MainActivity.viewModel: PlayerViewModel get() = playerViewModel

/** That version held the view model lazily; this one holds it itself. */
internal val AgreementsViewModel.value: AgreementsViewModel get() = this
